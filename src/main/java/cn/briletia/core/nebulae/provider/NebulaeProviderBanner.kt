/*
 * Banner provider for the Nebulae ad source. loadBanner stores the alias, listener and provider
 * type, resets state and the container, reports the request start and asks AdConfigLoader for ads,
 * keeping the returned list for showAd. showAd hands that list to BannerAdViewFactory with a
 * BannerProviderListener bound to this provider and container. That listener reaches back through
 * the companion helpers, which forward view events to the stored BannerListener.
 */
package cn.briletia.core.nebulae.provider

import nebulae.listener.BannerProviderListener
import app.nebulae.repo.AdConfigLoader
import android.app.Activity
import android.view.ViewGroup
import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.listener.BannerListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.view.BannerAdViewFactory

abstract class NebulaeProviderBanner : BaseAdProvider() {

    private var listener: BannerListener? = null

    /**
     * Replaced only when a load finishes; until then showAd gets the empty starting list or the
     * previous load's ads.
     */
    private var ads = arrayListOf<NebulaeAd>()

    private var alias = ""

    private var providerType = ""

    override fun showAd(container: ViewGroup) {
        BannerAdViewFactory.createBannerView(
            container,
            ads,
            providerType,
            BannerProviderListener(this, container)
        )
    }

    override fun loadBanner(
        activity: Activity,
        adProviderType: String,
        alias: String,
        aliasId: String,
        container: ViewGroup,
        listener: BannerListener
    ) {
        this.alias = alias
        this.listener = listener
        this.providerType = adProviderType

        // Called on this instance, so in a subclass such as NebulaeProviderInter this runs the
        // overriding destroy and drops its loaded interstitial ad too.
        destroy()
        container.removeAllViews()

        callbackBannerStartRequest(adProviderType, alias, listener)

        AdConfigLoader.loadAd(
            aliasId,
            adProviderType,
            listener
        ) { ads ->
            // keep the loaded ads for showBanner and report the load
            this.ads = ads
            callbackBannerLoaded(adProviderType, alias, listener)
        }
    }

    override fun destroy() {}

    /** What the banner view's listener reaches: the relay of the request that loaded the banner. */
    companion object {
        @JvmStatic
        fun getAlias(banner: NebulaeProviderBanner): String = banner.alias

        @JvmStatic
        fun getListener(banner: NebulaeProviderBanner): BannerListener? = banner.listener

        /**
         * The start, end and dismiss helpers map to onRendered, onClicked and onClosed
         * respectively; nothing is sent when the listener is null.
         */
        @JvmStatic
        fun notifyBannerStart(banner: NebulaeProviderBanner, providerType: String, alias: String, listener: BannerListener?) {
            listener?.onRendered(providerType)
        }

        @JvmStatic
        fun notifyBannerShown(banner: NebulaeProviderBanner, providerType: String, listener: BannerListener?) {
            listener?.onShown(providerType)
        }

        @JvmStatic
        fun notifyBannerEnd(banner: NebulaeProviderBanner, providerType: String, listener: BannerListener?) {
            listener?.onClicked(providerType)
        }

        @JvmStatic
        fun notifyBannerDismissed(banner: NebulaeProviderBanner, providerType: String, listener: BannerListener?) {
            listener?.onClosed(providerType)
        }
    }
}
