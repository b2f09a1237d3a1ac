// Stand-in for WeChat authorisation through Umeng (WeChat is not served here): the user is taken to
// agree at once, and an authorisation code comes back that names one WeChat account on this device,
// so each later authorisation names the same account.
package cn.briletia.gumpert.umeng;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.UUID;

public final class WxAuth {
    public interface Callback {
        void onResult(WxLoginResult result);
    }

    private WxAuth() {
    }

    public static void authorize(Activity activity, Callback callback) {
        SharedPreferences prefs = activity.getSharedPreferences("wx_auth_stand_in", Activity.MODE_PRIVATE);
        String account = prefs.getString("account", null);
        if (account == null) {
            account = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("account", account).apply();
        }
        callback.onResult(new WxLoginResult(true, account, "微信授权成功"));
    }
}
