/*
 * Holds the platform's process-wide settings. Builder-style setters each return the object for
 * chaining; they store the media id, flags and names, and pass the key, secret and user agent
 * straight to NebulaeApiService. init then keeps the application, sets the API base URL from a
 * resource, records the install's update time, and registers the platform's own provider plus one
 * provider for each of three SDKs in AdProviderRegistry.
 */
package cn.briletia.core.manager

import ads.config.AdProviderRegistry
import android.app.Application
import android.content.Context
import cn.briletia.core.R
import cn.briletia.core.cjs.provider.CsjProviderNativeExpress
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.gdt.provider.GdtProviderNativeExpress
import cn.briletia.core.ks.provider.KsProviderBanner
import cn.briletia.core.nebulae.net.NebulaeApiService
import cn.briletia.core.nebulae.provider.NebulaeProvider
import java.util.UUID

/**
 * 星云广告: set up once with the builder, then init registers one provider per SDK. The
 * platform's app id is fetched with the first config request.
 */
object NebulaeManager {
    /**
     * Returns the object itself, so Java-style callers can reach it through an instance getter.
     */
    val instance: NebulaeManager get() = this

    private var context: Context? = null
    private var mediaId = ""
    private var initialized = false
    var isDebugMode = false
        private set
    var logEnabled = false
        private set
    var wxAppId = ""
        private set
    var appName = ""
        private set

    /** Marks of this boot and of this install, sent with each request. */
    private val bootMark = UUID.randomUUID().toString()
    /**
     * Set by init to the app's last update time in milliseconds, as text; empty before init.
     */
    private var updateMark = ""

    /**
     * Must run before init, because init reads mediaId once when it registers the SDK providers,
     * so a later change never reaches them.
     */
    fun setMediaId(mediaId: String) = apply { this.mediaId = mediaId }

    fun setAppKey(appKey: String) = apply { NebulaeApiService.appKey = appKey }

    fun setAppSecret(appSecret: String) = apply { NebulaeApiService.appSecret = appSecret }

    fun setDebug(debug: Boolean) = apply { isDebugMode = debug }

    fun setLogEnabled(enabled: Boolean) = apply { logEnabled = enabled }

    fun setWxAppId(wxAppId: String) = apply { this.wxAppId = wxAppId }

    fun setUserAgent(userAgent: String) = apply { NebulaeApiService.userAgent = userAgent }

    fun setAppName(appName: String) = apply { this.appName = appName }

    fun init(app: Application) {
        context = app
        NebulaeApiService.baseUrl = app.getString(R.string.nebulae_host)
        updateMark = app.packageManager.getPackageInfo(app.packageName, 0).lastUpdateTime.toString()
        // The platform's own provider is registered with an empty media id; the three SDK
        // providers share the one set by setMediaId.
        AdProviderRegistry.register(AdProviderType.Nebula.value, "", NebulaeProvider())
        AdProviderRegistry.register(AdProviderType.CSJ.value, mediaId, CsjProviderNativeExpress())
        AdProviderRegistry.register(AdProviderType.GDT.value, mediaId, GdtProviderNativeExpress())
        AdProviderRegistry.register(AdProviderType.KS.value, mediaId, KsProviderBanner())
        // Set last, so isInitialized stays false if an earlier step such as getPackageInfo throws.
        initialized = true
    }

    fun isInitialized(): Boolean = initialized

    fun mediaId(): String = mediaId

    /**
     * Throws NullPointerException through !! if init has not run yet.
     */
    fun context(): Context = context!!

    /**
     * One value for the whole process: a random UUID made when the object is first loaded.
     */
    fun getBootMark(): String = bootMark

    fun getUpdateMark(): String = updateMark
}
