/*
 * Loads one of the platform's splash ads through AdConfigLoader and keeps it in fields of this
 * provider instance, together with the request's listener, alias and provider type. loadSplashAd
 * must run before showSplashAd, since show does nothing while no ad is kept. The companion
 * functions let the splash view's listener read those fields, and they forward each view event to
 * the matching SplashListener method, dropping it when the listener is null.
 */
package cn.briletia.core.nebulae.provider

import android.app.Activity
import android.view.ViewGroup
import app.nebulae.repo.AdConfigLoader
import cn.briletia.core.listener.SplashListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.view.SplashAdViewFactory
import nebulae.listener.SplashProviderListener

/**
 * The platform's splash ad: loaded for the slot, then drawn by SplashAdViewFactory, whose events
 * reach the request's relay.
 */
abstract class NebulaeProviderSplash : NebulaeProviderInter() {
    /**
     * Per-instance state of the latest load; a second load on the same instance overwrites all
     * four fields.
     */
    private var splashListener: SplashListener? = null
    private var splashAd: NebulaeAd? = null
    private var splashAlias = ""
    private var splashType = ""

    override fun loadSplashAd(activity: Activity, adProviderType: String, alias: String, aliasId: String, listener: SplashListener) {
        splashListener = listener
        splashAlias = alias
        splashType = adProviderType
        // Cleared before the request, so a showSplashAd call made while the load is pending can't
        // draw the previous ad.
        splashAd = null
        listener.onStartRequest(adProviderType)
        // Only the first loaded ad is kept; onSplashStart then reports the load to the relay.
        AdConfigLoader.loadAd(aliasId, adProviderType, listener) { ads ->
            splashAd = ads.first()
            listener.onSplashStart(adProviderType)
        }
    }

    override fun showSplashAd(container: ViewGroup) {
        val ad = splashAd ?: return
        // The new listener is given this provider, which the companion's getAlias and getListener
        // read from.
        SplashAdViewFactory.showAd(container, ad, splashType, SplashProviderListener(this))
    }

    /** What the splash view's listener reaches: the relay of the request that loaded the ad. */
    companion object {
        @JvmStatic
        fun getAlias(splash: NebulaeProviderSplash): String = splash.splashAlias

        @JvmStatic
        fun getListener(splash: NebulaeProviderSplash): SplashListener? = splash.splashListener

        /** The view was drawn: the ad is ready (the relay already has it). */
        @JvmStatic
        fun notifySplashStart(splash: NebulaeProviderSplash, providerType: String, alias: String, listener: SplashListener?) {
            // Drawing the view is reported as onExposed, not as a second onSplashStart, because
            // the load already sent that.
            listener?.onExposed(providerType)
        }

        @JvmStatic
        fun notifySplashEnd(splash: NebulaeProviderSplash, providerType: String, listener: SplashListener?) {
            listener?.onSplashEnd(providerType)
        }

        @JvmStatic
        fun notifySplashClicked(splash: NebulaeProviderSplash, providerType: String, listener: SplashListener?) {
            listener?.onSplashClicked(providerType)
        }

        @JvmStatic
        fun notifySplashClosed(splash: NebulaeProviderSplash, providerType: String, listener: SplashListener?) {
            listener?.onSplashClosed(providerType)
        }
    }
}
