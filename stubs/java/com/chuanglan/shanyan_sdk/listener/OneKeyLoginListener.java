// Stand-in for the ShanYan one-key login SDK (not served): the login token, or why there is none.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
