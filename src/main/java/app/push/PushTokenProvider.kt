package app.push

import android.content.Context
import app.util.storage.prefs.PrefsUtils

/** The push token that the push registration stored, or "" before it has one. */
object PushTokenProvider {
    /**
     * Must match the key the push registration writes the token under.
     */
    const val DEVICE_TOKEN_KEY = "umeng_device_token"

    fun getPushToken(context: Context): String = PrefsUtils.get(context, DEVICE_TOKEN_KEY, "") as String
}
