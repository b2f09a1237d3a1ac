// Stand-in for the ShanYan one-key login SDK (not served): the phone-number prefetch result.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
