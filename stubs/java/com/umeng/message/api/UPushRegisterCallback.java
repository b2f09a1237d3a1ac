// Stand-in for the Umeng SDK (push), which can't be had here: the push registration's result.
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
