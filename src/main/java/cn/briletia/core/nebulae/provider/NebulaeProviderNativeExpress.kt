package cn.briletia.core.nebulae.provider

import android.app.Activity
import app.nebulae.repo.AdConfigLoader
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd

/**
 * The platform's feed ads: up to the requested count for the slot, drawn later by
 * NativeExpressAdView, whose events reach the request's relay kept here.
 */
abstract class NebulaeProviderNativeExpress : NebulaeProviderSplash() {

    override fun loadNativeExpressAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        aliasId: String,
        count: Int,
        listener: NativeExpressListener
    ) {
        // The relay is kept in the companion and shared by every instance. A newer request
        // replaces it, so ads of an earlier request then report to the newer relay.
        NebulaeProviderNativeExpress.listener = listener
        listener.onStartRequest(adProviderType)
        AdConfigLoader.loadAd(aliasId, adProviderType, listener) { ads ->
            listener.onAdLoaded(adProviderType, ads.take(count).map { NebulaeNativeAd(it, adProviderType) })
        }
    }

    /**
     * Only the platform's own ads count as valid.
     */
    override fun isAdValid(advertising: Any?): Boolean = advertising is NebulaeAd

    companion object {
        /** The relay of the last feed request, which the drawn ads report to. */
        var listener: NativeExpressListener? = null
    }
}
