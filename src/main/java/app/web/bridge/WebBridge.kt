/*
 * Gives a WebView page JavaScript-callable methods that read location, city and app data and start
 * native actions. Calls that need the hosting screen post a LiveEventBus event stamped with
 * pageTag, so that screen can tell which page sent it. Other calls go straight to singletons such
 * as LocationProvider, UserManager or NavigationLauncher. Methods marked @JavascriptInterface run
 * on a WebView background thread, so UI work is moved to Dispatchers.Main through AppCoroutines.
 */
package app.web.bridge

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.webkit.JavascriptInterface

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.ecommerce.event.UpYunPicEvent
import cn.briletia.gumpert.locaiton.event.RequestLocationEvent
import cn.net.telridor.martin.event.WebAddCalenderRemindEvent
import cn.net.telridor.martin.event.WebShareContentUpdateEvent
import cn.net.telridor.martin.event.WebViewBackInterceptEvent
import cn.net.telridor.martin.model.beans.NavObject
import cn.net.telridor.martin.model.beans.WebShareContent
import cn.net.telridor.martin.utils.calender.CalenderEvent

import com.jeremyliao.liveeventbus.LiveEventBus

import app.core.threading.AppCoroutines
import app.util.JsonUtils
import app.util.Logger
import app.util.ui.ToastUtils
import app.location.LocationProvider
import app.client.module.feature.helper.AppInfoProvider
import app.client.module.feature.helper.NavigationLauncher
import app.config.UserManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

//每一个WebView页面都以不同的uuid实例化一个web bridge，并把实例化的uuid作为某些事件发送的标记（如显示分享按钮，显示/隐藏返回按钮）
class WebBridge(val pageTag: UUID) {
    /**
     * Returns a fixed string, not the version of the installed package.
     */
    @JavascriptInterface
    fun getVersionName(): String = "1.0.2"

    @JavascriptInterface
    fun getLocation(): String {
        // The request is posted before reading, and the method does not wait for it, so the JSON
        // holds only what LocationProvider has cached at this moment.
        var event = RequestLocationEvent(pageTag)
        LiveEventBus.get(RequestLocationEvent::class.java).post(event)

        val obj = JSONObject()
        val location = LocationProvider.getLocation()
        try {
            // Code 0 means the coordinates come from the city fallback, and code 1 means a real
            // location. If the city is also null, JSONObject.put with a null value drops the key,
            // so the result is just {"code":0}.
            if (location == null) {
                val city = LocationProvider.getCity()
                obj.put("lng", city?.longitude)
                obj.put("lat", city?.latitude)
                obj.put("code", 0)
            } else {
                obj.put("lng", location.longitude)
                obj.put("lat", location.latitude)
                obj.put("code", 1)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj.toString()
    }

    @JavascriptInterface
    fun getCityInfo(): String {
        LiveEventBus.get(RequestLocationEvent::class.java).post(RequestLocationEvent(pageTag))
        val obj = JSONObject()
        val city = LocationProvider.getCity()
        try {
            // With no city every put drops its key, and the page gets "{}".
            obj.put("longitude", city?.longitude)
            obj.put("latitude", city?.latitude)
            obj.put("city_id", city?.id)
            obj.put("city_name", city?.city)
            obj.put("province_name", city?.province)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj.toString()
    }

    /**
     * App启动系统设置
     */
    @JavascriptInterface
    fun toSystemSettings() {
        // Opens the system details screen for this app's own package. FLAG_ACTIVITY_NEW_TASK is
        // required because the start comes from the application context, not an Activity.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", BaseApplication.get().packageName, null)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        BaseApplication.get().startActivity(intent)
    }

    @JavascriptInterface
    fun updateUserInfo() {
        UserManager.refreshUserInfo()
    }

    /**
     * 获取App Info时调用
     */
    @JavascriptInterface
    fun getAppInfo(): String {
        return AppInfoProvider.appInfo()
    }

    /**
     * 获取图片
     */
    @JavascriptInterface
    fun getUploadedImages(maxCount: Int) {
        // Posting happens inside a coroutine rather than on the JavaScript thread, and maxCount is
        // passed on unchecked.
        AppCoroutines.launch {
            LiveEventBus.get(UpYunPicEvent::class.java).post(UpYunPicEvent(maxCount))
        }
    }

    //拦截用户点击的后退
    @JavascriptInterface
    fun shouldInterceptBack() {
        // The two flags encode three commands: (true, false) starts intercepting back, (false,
        // false) stops it, and (false, true) goes back at once.
        LiveEventBus.get(WebViewBackInterceptEvent::class.java).post(WebViewBackInterceptEvent(pageTag, true, false))
    }

    //不再拦截用户点击的后退
    @JavascriptInterface
    fun cancelInterceptBack() {
        LiveEventBus.get(WebViewBackInterceptEvent::class.java).post(WebViewBackInterceptEvent(pageTag, false, false))
    }

    //直接返回
    @JavascriptInterface
    fun goBackNow() {
        LiveEventBus.get(WebViewBackInterceptEvent::class.java).post(WebViewBackInterceptEvent(pageTag, false, true))
    }

    /**
     * 显示分享按钮
     */
    @JavascriptInterface
    fun showShareIcon(data: String, shouldShow: Boolean) {
        // Null or empty data is ignored. If JSON parsing returns null, the !! throws, the catch
        // swallows it, and no event is posted.
        if (StringUtils.isNotNullOrEmpty(data)) {
            Logger.debug("webshareinfo", data)
            try {
                val content = JsonUtils.fromJson(data, WebShareContent::class.java)!!
                // postOrderly is used so that successive share updates from a page arrive in the
                // order they were sent.
                LiveEventBus.get(WebShareContentUpdateEvent::class.java).postOrderly(WebShareContentUpdateEvent(pageTag, content, shouldShow))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun addCalenderRemindEvent(id: Long, title: String, description: String, remindUrl: String, startTimeStamp: Long, endTimeStamp: Long) {
        // Ids and timestamps pass through unchanged, with no unit conversion or range check.
        val event = CalenderEvent(id, title, description, remindUrl, startTimeStamp, endTimeStamp)
        LiveEventBus.get(WebAddCalenderRemindEvent::class.java).post(WebAddCalenderRemindEvent(pageTag, event))
    }


    @JavascriptInterface
    fun launchNav(rawData: String?) {
        try {
            // Null or unparseable rawData makes the !! throw, and the catch skips navigation. Only
            // a parsed object reaches the main-thread launch.
            val nav = JsonUtils.fromJson(rawData, NavObject::class.java)!!
            AppCoroutines.launch(Dispatchers.Main) {
                NavigationLauncher.launch(BaseApplication.get(), nav.toLat, nav.toLng, nav.toName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上报Token过期
     * */
    @JavascriptInterface
    fun noticeTokenExpired() {
        // The logged-in check, logout and toast all run together on the main thread, so a report
        // arriving while already logged out does nothing.
        AppCoroutines.launch(Dispatchers.Main) {
            if (UserManager.isLoggedIn()) {
                UserManager.logout()
                ToastUtils.show(BaseApplication.get(), "登录状态已过期，请重新登录")
            }
        }
    }

}
