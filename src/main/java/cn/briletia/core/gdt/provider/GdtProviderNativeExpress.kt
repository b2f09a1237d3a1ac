/*
 * Requests count express feed ads from the SDK, wraps each returned view in a NebulaeNativeAd,
 * renders it and reports the list. Exposure and click callbacks carry only the view, so a map
 * local to each request ties every view to its wrapper.
 */
package cn.briletia.core.gdt.provider

import ad.gdt.expressmedia.GdtExpressMediaForwarder
import android.app.Activity
import android.view.View
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError

/**
 * 优量汇 (GDT): express feed ads for the config's placement id, besides its banners; a feed ad's
 * video events come back through GdtExpressMediaForwarder.
 */
open class GdtProviderNativeExpress : GdtProviderBanner() {

    override fun loadNativeExpressAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        aliasId: String,
        count: Int,
        listener: NativeExpressListener
    ) {
        listener.onStartRequest(adProviderType)
        // The map is created per request, so two requests never mix their ads. Insertion order
        // keeps the reported list in the order the SDK returned the ads.
        val loaded = LinkedHashMap<NativeExpressADView, NebulaeNativeAd>()
        NativeExpressAD(activity, aliasId, object : NativeExpressAD.NativeExpressADListener {
            override fun onNoAD(error: AdError) {
                listener.onLoadSuccess(adProviderType, "${error.errorCode}: ${error.errorMsg}")
            }

            override fun onADLoaded(ads: List<NativeExpressADView>) {
                for (ad in ads) {
                    val nativeAd = NebulaeNativeAd(ad, adProviderType)
                    loaded[ad] = nativeAd
                    ad.setMediaListener(GdtExpressMediaForwarder(listener, adProviderType, nativeAd))
                    ad.render()
                }
                listener.onAdLoaded(adProviderType, loaded.values.toList())
            }

            // A view that is not in this request's map gives null as the ad.
            override fun onADExposure(view: NativeExpressADView) = listener.onAdExposed(adProviderType, loaded[view])

            override fun onADClicked(view: NativeExpressADView) = listener.onAdClicked(adProviderType, loaded[view])
        }).loadAD(count)
    }

    /**
     * Any NativeExpressADView counts as valid; its render state is not checked.
     */
    override fun isAdValid(advertising: Any?): Boolean = advertising is NativeExpressADView

    override fun expressView(advertising: Any?): View? = advertising as? NativeExpressADView

    /**
     * Objects from other providers are ignored.
     */
    override fun destroyAd(advertising: Any?) {
        (advertising as? NativeExpressADView)?.destroy()
    }
}
