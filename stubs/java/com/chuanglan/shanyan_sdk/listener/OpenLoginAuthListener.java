// Stand-in for the ShanYan one-key login SDK (not served): the authorisation page opened or not.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
