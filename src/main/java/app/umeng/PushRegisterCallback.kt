package app.umeng

import android.content.Context
import app.util.Logger
import app.util.storage.prefs.PrefsUtils
import com.umeng.message.api.UPushRegisterCallback

/** Keeps the push token that registration gives, for the request headers. */
class PushRegisterCallback(private val context: Context) : UPushRegisterCallback {
    override fun onSuccess(deviceToken: String) {
        // Stored under DEVICE_TOKEN_KEY; a later success replaces the earlier token.
        PrefsUtils.put(context, UmengManager.DEVICE_TOKEN_KEY, deviceToken)
    }

    /**
     * A failure is only logged, and any token already stored stays.
     */
    override fun onFailure(errCode: String, errDesc: String) {
        Logger.debug(UmengManager.LOG_TAG, "推送注册失败: $errCode $errDesc")
    }
}
