/*
 * Starts the app's third-party services when the application is created. Router registration and
 * an early analytics pre-init run in every process, while the heavier setup in initAll runs only
 * in the main process. initAll brings up the X5 web engine, analytics with push and WeChat
 * sharing, an extra SDK, two ad SDKs with their placement table, and one-key login. It then defers
 * WebView pool warm-up to the first idle moment of the main thread. Push URLs come back through
 * RedirectActivity, ad URLs through RouterHelper, and the ad SDKs get a user agent escaped by
 * getWebUserAgent.
 */
package app.init

import android.app.Application
import android.content.Intent
import android.os.Looper
import app.ad.AdConfigStore
import app.ad.DefaultAdHandler
import app.config.Hosts
import app.config.ads.SatelLinkConfig
import app.router.RouterHelper
import app.sdk.extra.ExtraSdkManager
import app.sdk.onekey.OneKeyLoginSdk
import app.state.AppState
import app.umeng.UmengManager
import app.util.Logger
import app.util.boot.SdkBootstrap
import app.location.LocationProvider
import app.ui.tab.ChannelProvider
import app.web.bridge.WebViewPool
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.gumpert.advertisment.SatelLinkManager
import cn.briletia.gumpert.common.base.BaseAppInitializer
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.router.RouterFlags
import cn.net.telridor.martin.R
import cn.net.telridor.martin.consts.satellink.SatelLinkPositions
import cn.net.telridor.martin.ui.RedirectActivity
import cn.net.telridor.martin.utils.MartinRouter
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebSettings

object AppInitializer : BaseAppInitializer() {

    override fun onCreate(application: BaseApplication) {
        // Router registration and the analytics pre-init run in every process; only the main
        // process goes on to initAll.
        RouterHelper.register(MartinRouter)
        val umengKey = application.getString(R.string.ummeng_app_key)
        // The app name string is passed as the channel argument here, while initUmeng later uses
        // the value from ChannelProvider.
        UmengManager.preInitUmeng(application,umengKey,application.getString(R.string.app_name))
        if (isMainProcess(application)){
            initAll(application)
        }
    }

    private fun initAll(application: Application){
        initX5(application)

        initUmengAndWeixin(application)

        initExtraSdk()

        initAds(application)

        initOneKeyLogin(application)

        // runs once, the first time the main thread is idle
        Looper.myQueue().addIdleHandler {
            WebViewPool.INSTANCE.preinit()
            Logger.debug("AppWebViewPool", "preInit")
            // Returning false removes this IdleHandler from the queue after its first call.
            false
        }
    }

    override fun onAttach(application: BaseApplication) {
        // Logging is on only when the log_enable resource is exactly "true"; any other value,
        // including "True", leaves it off.
        Logger.setEnabled(application.getString(R.string.log_enable) == "true")
        SdkBootstrap.init(application)
        // Location tracking starts here for the main process, ahead of onCreate; its fixes feed
        // the ad SDK's coordinate supplier in initAll.
        if (isMainProcess(application))
            LocationProvider.start()
    }

    override fun onDestroy(application: BaseApplication) {
    }

    override fun preInit() {
        // As in onCreate: the full init runs once, and only in the main process.
        if (isMainProcess(BaseApplication.getInstance())) {
            initAll(BaseApplication.getInstance())
            LocationProvider.start()
        }
    }

    private fun initX5(application: Application){
        // The TBS settings map and download policy are applied before initX5Environment and
        // preInit run.
        val map: MutableMap<String, Any> = HashMap()
        map.put("use_speedy_classloader", true)
        map.put("use_dexloader_service", true)
        QbSdk.initTbsSettings(map)
        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.setTbsListener(WebBridgeFactory())

        val codeListener = WebController()
        QbSdk.canLoadX5(application)
        QbSdk.initX5Environment(application, codeListener)
        QbSdk.preInit(application, WebBinder())

    }

    private fun initUmengAndWeixin(application: Application){
        val umengKey = application.getString(R.string.ummeng_app_key)
        val channel = ChannelProvider.getChannel()
        val pushSecrect = application.getString(R.string.ummeng_push_secert)
        val wxKey = application.getString(R.string.weixin_key)
        val wxSecert = application.getString(R.string.weixin_secert)

        // The trailing lambda becomes UmengManager.offlineMessageCallback; for each offline push
        // URL it opens RedirectActivity with the URL and a flag asking for the splash screen.
        UmengManager.initUmeng(application,umengKey,channel,pushSecrect,wxKey,wxSecert,application.packageName+".fileprovider") { url ->
            Logger.debug("OfflinePushActivityLog", "OnReceiveOfflineMessage")
            val intent = Intent(BaseApplication.getInstance(), RedirectActivity::class.java).apply {
                putExtra("push_target_url", url)
                putExtra("need_show_splash", true)
                // NEW_TASK is needed because the activity is started from the Application context
                // rather than from an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            BaseApplication.getInstance().startActivity(intent)
        }
    }

    private fun initExtraSdk(){
        ExtraSdkManager.instance().start()
    }

    private fun initAds(application: Application){
        // The fifth argument is a debug flag, true whenever Hosts is not in online mode. The link
        // callback opens the URL as a third-party page when target is true, otherwise inside the
        // app. The location supplier reads the location once per coordinate and uses 0.0 for each
        // missing one, so with no fix it yields (0.0, 0.0).
        SatelLinkManager.init(
            application,
            SatelLinkConfig.getSatelLinkMediaId(),
            SatelLinkConfig.getSatelLinkKey(),
            SatelLinkConfig.getSatelLinkSecret(),
            !Hosts.isOnlineMode(),
            getWebUserAgent(),
            {url,target->
                RouterHelper.open(application,url,if (target) RouterFlags.FLAG_THIRD_PARTY_PAGE else RouterFlags.FLAG_SHOW_IN_APP)
            },{Pair(LocationProvider.getLocation()?.latitude?:0.0,LocationProvider.getLocation()?.longitude?:0.0)}
        )

        // The second ad SDK gets the same media id, key and secret; its debug and logging flags
        // both follow the non-online mode.
        NebulaeManager.setMediaId(SatelLinkConfig.getSatelLinkMediaId())
            .setAppKey(SatelLinkConfig.getSatelLinkKey())
            .setAppSecret(SatelLinkConfig.getSatelLinkSecret())
            .setDebug(!Hosts.isOnlineMode())
            .setLogEnabled(!Hosts.isOnlineMode())
            .setWxAppId(application.getString(R.string.weixin_key))
            .setUserAgent(getWebUserAgent())
            .setAppName(application.getString(R.string.app_name))
            .init(application)

        // Placement table keyed by ad slot: splash, banner and interstitial ids come from
        // SatelLinkConfig, while reward and native-express ids come from string resources.
        AdConfigStore.set(
            mapOf(
                "ad_splash" to SatelLinkConfig.getSdkPlacementId(SatelLinkPositions.SPLASH),
                "ad_banner" to SatelLinkConfig.getSdkPlacementId(SatelLinkPositions.BANNER),
                "ad_inter" to SatelLinkConfig.getSdkPlacementId(SatelLinkPositions.INTER),
                "ad_reward" to application.getString(R.string.sdk_reward),
                "ad_native_express" to application.getString(R.string.sdk_native_express)
            )
        )
        AdConfigStore.set(DefaultAdHandler())
    }

    private fun initOneKeyLogin(application: Application){
        val key = "YOUR_SHANYAN_APP_ID"
        // The method reference receives each result as an integer code and a message string.
        OneKeyLoginSdk.instance().init(application,key,AppInitializer::onOneKeyLoginResult)
    }


    private fun onOneKeyLoginResult(code: Int, result: String){
        Logger.debug("OneKeyLoginManager","$code    $result")
        // On code 1022 the app is marked foreground and a phone-info listener is installed that
        // routes its results to onOneKeyLoginError.
        if (code == 1022){
            AppState.INSTANCE.setAppForeground(true)
            OneKeyLoginSdk.instance().setPhoneInfoListener(GetPhoneInfoListener(AppInitializer::onOneKeyLoginError))
        }
    }

    private fun onOneKeyLoginError(code: Int, result: String){
        Logger.debug("OneKeyLoginManager","$code    $result")
        // Only code 1022 changes state here, marking the network ready; other codes are just
        // logged.
        if (code == 1022){
            AppState.INSTANCE.setNetworkReady(true)
        }
    }

    private fun getWebUserAgent(): String {
        var userAgent: String
        try {
            // If the web engine's default cannot be read, the JVM's http.agent property is used
            // instead.
            userAgent = WebSettings.getDefaultUserAgent(BaseApplication.getInstance())
        } catch (e: java.lang.Exception) {
            // ignored
            userAgent = System.getProperty("http.agent")
        }
        val sb = StringBuffer()
        var i = 0
        val length = userAgent.length
        while (i < length) {
            val c = userAgent[i]
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", c.code))
            } else {
                sb.append(c)
            }
            i++
        }
        return sb.toString()
    }
}
