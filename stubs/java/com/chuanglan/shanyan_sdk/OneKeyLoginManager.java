// Stand-in for the ShanYan one-key login manager (the SDK is not served): the authorisation page
// "opens", and the login token it hands over vouches for the device's own phone number, which ends
// the token.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

import java.util.UUID;

import app.sdk.onekey.OneKeyLoginSdk;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public final class OneKeyLoginManager {
    public static final int SUCCESS = 1000;
    public static final int FAILED = 1011;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private ShanYanUIConfig config;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        this.config = config;
    }

    /**
     * Fires both listeners at once and shows no page; the SDK reports login only after the user
     * acts on its page.
     */
    public void openLoginAuth(boolean fullScreen, OpenLoginAuthListener open, OneKeyLoginListener login) {
        String phone = phoneNumber();
        if (phone.isEmpty()) {
            open.getOpenLoginAuthStatus(FAILED, "{\"message\":\"取号失败\"}");
            return;
        }
        open.getOpenLoginAuthStatus(SUCCESS, "{\"message\":\"授权页拉起成功\"}");
        String token = UUID.randomUUID().toString().replace("-", "") + phone;
        login.getOneKeyLoginStatus(SUCCESS, "{\"token\":\"" + token + "\"}");
    }

    /**
     * Empty here; the ShanYan SDK closes its authorisation page.
     */
    public void finishAuthActivity() {
    }

    private static String phoneNumber() {
        Context context = OneKeyLoginSdk.instance().context();
        if (context == null) return "";
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return number == null ? "" : number.replaceAll("^\\+?86", "");
        } catch (SecurityException e) {
            return "";
        }
    }
}
