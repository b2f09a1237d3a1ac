/*
 * Loads a KS banner for the slot id into a KsBannerView kept in a single field, and routes the
 * SDK's callbacks to the request's BannerListener, some directly and some through a
 * BannerProviderListener adapter. A new load first drops the previous view, then reports the start
 * of the request, and loading begins as soon as the new view is built. showAd then places whatever
 * view the field holds into the given container.
 */
package cn.briletia.core.ks.provider

import android.app.Activity
import android.view.ViewGroup
import app.ad.banner.BannerProviderListener
import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.listener.BannerListener
import com.kwad.sdk.api.KsBannerView

/**
 * 快手 (KS): banners for the config's slot id. The SDK's show, click, end and close reach the
 * request's relay through BannerProviderListener.
 */
open class KsProviderBanner : BaseAdProvider() {
    private var bannerView: KsBannerView? = null

    override fun loadBanner(
        activity: Activity,
        adProviderType: String,
        alias: String,
        aliasId: String,
        container: ViewGroup,
        listener: BannerListener
    ) {
        // Clears the reference to the previous view before a new one is built, so the field never
        // holds more than one banner.
        destroy()
        callbackBannerStartRequest(adProviderType, alias, listener)
        // One adapter per request, bound to this provider, the container and the slot id; the
        // loaded, clicked, end and closed events go through it, while show start and errors call
        // the listener directly.
        val adapter = BannerProviderListener(this, adProviderType, listener, container, aliasId)
        // load() starts inside also on the new view, and the view is assigned to the field only
        // after that call returns.
        bannerView = KsBannerView(activity, aliasId, object : KsBannerView.AdListener {
            override fun onAdLoaded() = adapter.onSplashStart(adProviderType)

            override fun onAdShowStart() = listener.onExposed(adProviderType)

            override fun onAdClicked() = adapter.onSplashClicked(adProviderType)

            override fun onAdShowEnd() = adapter.onSplashEnd(adProviderType)

            override fun onAdClosed() = adapter.onSplashClosed(adProviderType)

            override fun onError(code: Int, msg: String) = listener.onLoadSuccess(adProviderType, "$code: $msg")
        }).also { it.load() }
    }

    override fun showAd(container: ViewGroup) = placeIn(container, bannerView)

    override fun destroy() {
        // Only the reference is cleared; loadBanner calls this before each new load.
        bannerView = null
    }

    /** What BannerProviderListener reaches: the request's relay, by the provider type the helper gave. */
    companion object {
        /**
         * Each companion function passes only the provider type on, to the single listener method
         * it calls.
         */
        @JvmStatic
        fun notifyStart(banner: KsProviderBanner, providerType: String, adSlotId: String, listener: BannerListener) {
            listener.onAdLoaded(providerType)
        }

        @JvmStatic
        fun notifyClicked(banner: KsProviderBanner, providerType: String, listener: BannerListener) {
            listener.onClicked(providerType)
        }

        @JvmStatic
        fun notifyEnd(banner: KsProviderBanner, providerType: String, listener: BannerListener) {
            listener.onFinished(providerType)
        }

        @JvmStatic
        fun notifyClosed(banner: KsProviderBanner, providerType: String, listener: BannerListener) {
            listener.onClosed(providerType)
        }
    }
}
