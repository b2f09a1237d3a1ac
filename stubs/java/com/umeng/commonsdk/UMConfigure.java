// Stand-in for the Umeng SDK (analytics and push), which can't be had here: keeps what it was set
// up with and does nothing else.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey = "";
    private static String channel = "";
    private static boolean initialized;

    private UMConfigure() {
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    /**
     * deviceType and pushSecret are ignored here; Umeng's own init uses them.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static boolean isInit() {
        return initialized;
    }
}
