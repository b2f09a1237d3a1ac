/*
 * Builds a unified banner view on each loadBanner call, starts its load at once and keeps the view
 * until the next load or destroy. showAd moves that same view into a container. GdtBannerListener
 * drives the companion's notify functions, which turn SDK events into BannerListener calls. A
 * failure goes out through onLoadSuccess as "code: msg", and leaving the app becomes onFinished.
 */
package cn.briletia.core.gdt.provider

import android.app.Activity
import android.view.ViewGroup
import app.ad.gdt.listener.GdtBannerListener
import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.listener.BannerListener
import cn.briletia.core.listener.BaseListener
import com.qq.e.ads.banner2.UnifiedBannerView

/**
 * 优量汇 (GDT): unified banners for the config's placement id; the SDK's callbacks come back through
 * GdtBannerListener.
 */
open class GdtProviderBanner : BaseAdProvider() {
    /**
     * The view is both the loader and what showAd places, so it exists from the moment of the
     * request, before any load has finished.
     */
    private var bannerView: UnifiedBannerView? = null

    override fun loadBanner(
        activity: Activity,
        adProviderType: String,
        alias: String,
        aliasId: String,
        container: ViewGroup,
        listener: BannerListener
    ) {
        // The previous view is destroyed before a new one is built, so each provider keeps at most
        // one banner alive.
        releaseBannerView()
        callbackBannerStartRequest(adProviderType, alias, listener)
        // loadAD only starts the request. Results arrive later through the listener, which holds
        // this provider, the type and the placement id.
        bannerView = UnifiedBannerView(activity, aliasId, GdtBannerListener(this, adProviderType, listener, aliasId)).also { it.loadAD() }
    }

    override fun showAd(container: ViewGroup) = placeIn(container, bannerView)

    fun releaseBannerView() {
        bannerView?.destroy()
        bannerView = null
    }

    override fun destroy() {
        releaseBannerView()
    }

    /** What GdtBannerListener reaches: the request's relay, by the provider type the helper gave. */
    companion object {
        @JvmStatic
        fun getBannerView(provider: GdtProviderBanner): UnifiedBannerView? = provider.bannerView

        @JvmStatic
        fun notifyLoaded(provider: GdtProviderBanner, providerType: String, placementId: String, listener: BannerListener) {
            listener.onAdLoaded(providerType)
        }

        @JvmStatic
        fun notifyFailed(provider: GdtProviderBanner, providerType: String, placementId: String, listener: BannerListener, code: Int?, msg: String) {
            // code is nullable, so a missing code shows up as "null: msg".
            listener.onLoadSuccess(providerType, "$code: $msg")
        }

        @JvmStatic
        fun notifyClicked(provider: GdtProviderBanner, providerType: String, listener: BannerListener) {
            listener.onClicked(providerType)
        }

        @JvmStatic
        fun notifyClosed(provider: GdtProviderBanner, providerType: String, listener: BannerListener) {
            listener.onClosed(providerType)
        }

        @JvmStatic
        fun notifyExposed(provider: GdtProviderBanner, providerType: String, listener: BannerListener) {
            listener.onExposed(providerType)
        }

        /**
         * Leaving the app is passed to the relay as onFinished.
         */
        @JvmStatic
        fun notifyLeftApplication(provider: GdtProviderBanner, providerType: String, listener: BaseListener) {
            listener.onFinished(providerType)
        }
    }
}
