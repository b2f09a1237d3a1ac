/*
 * Wraps analytics, push and social-sharing setup behind one object. preInitUmeng runs early.
 * initUmeng then initializes the SDK, registers push and the vendor push channels, sets the WeChat
 * sharing keys and stores the offline-message callback. onOfflineMessage later forwards push URLs
 * to that callback. The page and app-start methods pass lifecycle events to the analytics and push
 * agents, and getDeviceToken reads the token back from preferences.
 */
package app.umeng

import android.app.Application
import android.content.Context
import app.util.Logger
import app.util.storage.prefs.PrefsUtils
import cn.briletia.gumpert.umeng.R
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.socialize.PlatformConfig
import org.android.agoo.honor.HonorRegister
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.mezu.MeizuRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

object UmengManager {

    const val LOG_TAG = "UmengManager"
    /**
     * Preferences key under which getDeviceToken looks up the push device token.
     */
    const val DEVICE_TOKEN_KEY = "umeng_device_token"


    /**
     * Defaults to a no-op, so offline messages that arrive before initUmeng are dropped; initUmeng
     * replaces it.
     */
    var offlineMessageCallback:(String)->Unit = {
    }

    fun initUmeng(application: Application,
        appKey:String,
        channel:String,
        pushSecret:String,
        wxKey:String,
        wxSecret:String,
        fileProviderAuth:String,
        offlineMessageCallback: (String) -> Unit){
        UMConfigure.init(
            application,
            appKey, channel,
            UMConfigure.DEVICE_TYPE_PHONE, pushSecret)
        // SDK logging is always off here, whatever the app's own log setting.
        UMConfigure.setLogEnabled(false)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        // Push registration with the main agent comes before the vendor channels are registered.
        registerPush(application)
        registerVendorChannels(application)

        PlatformConfig.setWeixin(wxKey, wxSecret)
        PlatformConfig.setWXFileProvider(fileProviderAuth)

        this.offlineMessageCallback = offlineMessageCallback
    }

    fun getDeviceToken(context: Context): String {
        // Returns an empty string when no token has been stored.
        return PrefsUtils.get(context, DEVICE_TOKEN_KEY, "") as String
    }

    fun preInitUmeng(application:Context,appKey:String,channel:String){
        UMConfigure.preInit(application,appKey, channel)
    }

    fun registerPush(context: Context) {
        val pushAgent = PushAgent.getInstance(context)
        pushAgent.register(PushRegisterCallback(context))
    }

    fun onAppStart(context: Context) {
        val pushAgent = PushAgent.getInstance(context)
        pushAgent.onAppStart()
    }

    /**
     * Pair each call with onPageEnd for the same pageName so the page's duration is recorded.
     */
    fun onPageStart(context: Context, pageName: String) {
        MobclickAgent.onPageStart(pageName)
        MobclickAgent.onResume(context)
    }

    fun onPageEnd(context: Context, pageName: String) {
        MobclickAgent.onPageEnd(pageName)
        MobclickAgent.onPause(context)
    }

    fun onOfflineMessage(url: String) {
        Logger.debug("OfflinePushActivityLog", "onOfflineMessage")
        offlineMessageCallback(url)
    }

    /**
     * Registers each phone vendor's push channel: three take an id and key pair from string
     * resources, and the other three need only the application.
     */
    private fun registerVendorChannels(application: Application) {
        //vendor channels
        MiPushRegistar.register(
            application, application.getString(R.string.umeng_push_xiaomi_app_id),
            application.getString(R.string.umeng_push_xiaomi_app_key)
        )
        HuaWeiRegister.register(application)
        MeizuRegister.register(
            application, application.getString(R.string.umeng_push_meizu_app_id),
            application.getString(R.string.umeng_push_meizu_app_key)
        )
        OppoRegister.register(
            application, application.getString(R.string.umeng_push_oppo_app_key),
            application.getString(R.string.umeng_push_oppo_app_secret)
        )
        VivoRegister.register(application)
        HonorRegister.register(application)
    }
}
