// Stand-in for the Umeng SDK (push), which can't be had here: there is no push service, so a
// registration fails.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

public final class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void register(UPushRegisterCallback callback) {
        callback.onFailure("-1", "推送服务不可用");
    }

    /**
     * Empty here; Umeng's own call reports the app's start.
     */
    public void onAppStart() {
    }
}
