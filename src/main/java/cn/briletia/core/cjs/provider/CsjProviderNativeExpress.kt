/*
 * Loads up to count express feed ads from the SDK and hands them to the NativeExpressListener as
 * NebulaeNativeAd wrappers. Before the list is reported, each ad gets its video and interaction
 * listeners and is rendered, so clicks, exposures and dismissals arrive tagged with that ad's
 * wrapper. isAdValid, expressView and destroyAd act only on this SDK's express objects and ignore
 * anything else.
 */
package cn.briletia.core.cjs.provider

import ad.csj.expressvideo.CsjExpressVideoForwarder
import android.app.Activity
import android.view.View
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.TTVfSdk
import com.bykv.vk.openvk.VfSlot

/**
 * 穿山甲 (CSJ): express feed ads for the config's slot id, besides its banners and reward videos;
 * a feed ad's video events come back through CsjExpressVideoForwarder.
 */
open class CsjProviderNativeExpress : CsjProviderReward() {

    override fun loadNativeExpressAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        aliasId: String,
        count: Int,
        listener: NativeExpressListener
    ) {
        listener.onStartRequest(adProviderType)
        // The caller's count goes into the slot, so a count of 3 asks for three ads in one
        // request.
        val slot = VfSlot.Builder().setCodeId(aliasId).setAdCount(count).build()
        TTVfSdk.createVfNative(activity).loadNtExpressVn(slot, object : TTVfNative.NtExpressVfListener {
            override fun onError(code: Int, message: String) {
                // An SDK error is passed on through onLoadSuccess as "code: message", the failure
                // path that BaseAdProvider uses.
                listener.onLoadSuccess(adProviderType, "$code: $message")
            }

            override fun onNtExpressVnLoad(ads: List<TTNtExpressObject>) {
                // Each ad is wrapped and bound before onAdLoaded, so events fired from render()
                // already carry their wrapper. An empty list still reports onAdLoaded, with no
                // ads.
                val loaded = ads.map { ad -> NebulaeNativeAd(ad, adProviderType).also { bind(it, ad, adProviderType, listener) } }
                listener.onAdLoaded(adProviderType, loaded)
            }
        })
    }

    private fun bind(nativeAd: NebulaeNativeAd, ad: TTNtExpressObject, adProviderType: String, listener: NativeExpressListener) {
        ad.setVideoAdListener(CsjExpressVideoForwarder(listener, adProviderType, nativeAd))
        ad.setExpressInteractionListener(object : TTNtExpressObject.NtInteractionListener {
            override fun onClicked(view: View, type: Int) = listener.onAdClicked(adProviderType, nativeAd)

            override fun onShow(view: View, type: Int) = listener.onAdExposed(adProviderType, nativeAd)

            // Render outcomes are not passed on; isAdValid only checks whether expressAdView
            // exists.
            override fun onRenderFail(view: View, msg: String, code: Int) {}

            override fun onRenderSuccess(view: View, width: Float, height: Float) {}

            override fun onDismiss() = listener.onAdClosed(adProviderType, nativeAd)
        })
        ad.render()
    }

    /**
     * Anything that is not a TTNtExpressObject, including null, is invalid for this provider.
     */
    override fun isAdValid(advertising: Any?): Boolean = (advertising as? TTNtExpressObject)?.expressAdView != null

    override fun expressView(advertising: Any?): View? = (advertising as? TTNtExpressObject)?.expressAdView

    /**
     * Objects from other providers are ignored, so a caller may pass any provider's ad here.
     */
    override fun destroyAd(advertising: Any?) {
        (advertising as? TTNtExpressObject)?.destroy()
    }
}
