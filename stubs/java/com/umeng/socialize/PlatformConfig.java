// Stand-in for the Umeng SDK (share), which can't be had here: keeps the WeChat keys.
package com.umeng.socialize;

public final class PlatformConfig {
    private static String weixinId = "";
    private static String fileProvider = "";

    private PlatformConfig() {
    }

    /**
     * The secret is dropped here; Umeng's own call keeps it.
     */
    public static void setWeixin(String id, String secret) {
        weixinId = id;
    }

    public static void setWXFileProvider(String authority) {
        fileProvider = authority;
    }
}
