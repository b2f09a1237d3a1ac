/*
 * Builds a JSON text of app, device, city and login values for a web page.
 */
package app.client.module.feature.helper

import android.os.Build
import app.config.UserManager
import app.location.LocationProvider
import app.ui.tab.ChannelProvider
import app.util.DeviceInfo
import cn.briletia.gumpert.common.base.BaseApplication
import org.json.JSONObject

/** The app's own values a web page asks for: the same ones each API request carries. */
object AppInfoProvider {
    fun appInfo(): String {
        val context = BaseApplication.getInstance()
        // When no city is known, city_id falls back to 1; when logged out, access_token is the
        // empty default.
        return JSONObject()
            .put("app_package", DeviceInfo.getPackageName(context))
            .put("app_version", DeviceInfo.getVersionName(context))
            .put("channel", ChannelProvider.getChannel())
            .put("os_type", "android")
            .put("os_version", Build.VERSION.RELEASE)
            .put("model", Build.MODEL)
            .put("brand", Build.BRAND)
            .put("city_id", LocationProvider.getCity()?.id ?: 1)
            .put("access_token", UserManager.getAccessToken())
            .toString()
    }
}
