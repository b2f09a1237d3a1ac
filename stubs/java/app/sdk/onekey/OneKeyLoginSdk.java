// Stand-in for the ShanYan one-key login SDK's set-up (not served): it reports itself ready (1022)
// at init and again when the phone number is prefetched.
package app.sdk.onekey;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class OneKeyLoginSdk {
    public static final int READY = 1022;
    private static final OneKeyLoginSdk INSTANCE = new OneKeyLoginSdk();

    public static OneKeyLoginSdk instance() {
        return INSTANCE;
    }

    private Context context;

    /** The application the SDK was set up with; the login page reads the phone number through it. */
    public Context context() {
        return context;
    }

    public void init(Context context, String appId, Function2<Integer, String, Unit> callback) {
        this.context = context.getApplicationContext();
        callback.invoke(READY, "{\"message\":\"初始化成功\"}");
    }

    public void setPhoneInfoListener(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(READY, "{\"message\":\"预取号成功\"}");
    }
}
