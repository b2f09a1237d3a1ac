/*
 * Requests one express banner from the SDK on each loadBanner call. The SDK's load listener later
 * stores the express object and the banner view through the companion, and showAd then moves that
 * view into a container. The companion's callback functions turn SDK outcomes into BannerListener
 * calls. A failure goes out as onLoadSuccess carrying "code: msg", the same failure path that
 * BaseAdProvider uses for unsupported types.
 */
package cn.briletia.core.cjs.provider

import ad.csj.callback.CsjBannerLoadListener
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.listener.BannerListener
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTVfSdk
import com.bykv.vk.openvk.VfSlot

/**
 * 穿山甲 (CSJ): express banners for the config's slot id; the SDK's callbacks come back through
 * the listeners in ad.csj.callback.
 */
open class CsjProviderBanner : BaseAdProvider() {
    /**
     * Both references stay set until the next load or destroy, and they are always cleared
     * together.
     */
    private var expressAd: TTNtExpressObject? = null
    private var bannerView: View? = null

    override fun loadBanner(
        activity: Activity,
        adProviderType: String,
        alias: String,
        aliasId: String,
        container: ViewGroup,
        listener: BannerListener
    ) {
        // Clears the previous request's references first, so showAd places nothing until this
        // request's listener stores a new view.
        destroyAd()
        callbackBannerStartRequest(adProviderType, alias, listener)
        // The config's aliasId is used as the SDK's code id for the slot.
        val slot = VfSlot.Builder().setCodeId(aliasId).build()
        TTVfSdk.createVfNative(activity)
            .loadBnExpressVb(slot, CsjBannerLoadListener(this, adProviderType, alias, listener, activity, container))
    }

    /**
     * Does nothing while bannerView is null, for example before the listener has stored a view or
     * after destroyAd.
     */
    override fun showAd(container: ViewGroup) = placeIn(container, bannerView)

    fun destroyAd() {
        expressAd = null
        bannerView = null
    }

    override fun destroy() {
        destroyAd()
    }

    /** What the SDK's callbacks reach: the request's relay, by the provider type the helper gave. */
    companion object {
        /**
         * Called by the SDK's load listener once the banner arrives.
         */
        @JvmStatic
        fun setExpressAd(banner: CsjProviderBanner, ad: TTNtExpressObject?) {
            banner.expressAd = ad
        }

        @JvmStatic
        fun getExpressAd(banner: CsjProviderBanner): TTNtExpressObject? = banner.expressAd

        @JvmStatic
        fun addBannerView(banner: CsjProviderBanner, view: View?) {
            banner.bannerView = view
        }

        @JvmStatic
        fun callbackBannerLoaded(banner: CsjProviderBanner, providerType: String, alias: String, listener: BannerListener) {
            listener.onAdLoaded(providerType)
        }

        @JvmStatic
        fun callbackBannerFailed(banner: CsjProviderBanner, providerType: String, alias: String, listener: BannerListener, code: Int, msg: String) {
            // A code of 5 with the msg x reaches the relay as onLoadSuccess(type, "5: x").
            listener.onLoadSuccess(providerType, "$code: $msg")
        }

        @JvmStatic
        fun callbackBannerClicked(banner: CsjProviderBanner, providerType: String, listener: BannerListener) {
            listener.onClicked(providerType)
        }

        @JvmStatic
        fun callbackBannerExposed(banner: CsjProviderBanner, providerType: String, listener: BannerListener) {
            listener.onExposed(providerType)
        }

        @JvmStatic
        fun callbackBannerClosed(banner: CsjProviderBanner, providerType: String, listener: BannerListener) {
            listener.onClosed(providerType)
        }
    }
}
