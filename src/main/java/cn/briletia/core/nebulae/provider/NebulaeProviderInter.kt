/*
 * Interstitial provider built on the banner provider. loadInterAd clears the previous ad, stores
 * the listener and provider type, and keeps the first ad AdConfigLoader returns. show then opens
 * an InterAdDialog with that ad, reports it as shown, and reports it as closed when the dialog is
 * dismissed.
 */
package cn.briletia.core.nebulae.provider

import app.nebulae.repo.AdConfigLoader
import adsdk.core.internal.nebulae.dialog.InterAdDialog
import android.app.Activity
import cn.briletia.core.listener.InterListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd

abstract class NebulaeProviderInter : NebulaeProviderBanner() {

    private var ad: NebulaeAd? = null

    private var interListener: InterListener? = null

    private var interProviderType: String? = null

    override fun loadInterAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        aliasId: String,
        listener: InterListener
    ) {
        clearAd()
        this.interListener = listener
        this.interProviderType = adProviderType
        callbackFullVideoStartRequest(adProviderType, alias, listener)
        AdConfigLoader.loadAd(
            aliasId,
            adProviderType,
            listener
        ) { ads ->
            // keep the loaded ad for showInter
            ad = ads.firstOrNull()
            // Reported even for an empty list, in which case firstOrNull leaves ad null.
            listener.onLoaded(adProviderType)
        }
    }

    override fun show(activity: Activity) {
        // Requires loadInterAd first, or the non-null assertions throw.
        val adDialog = InterAdDialog(activity, interProviderType!!, interListener!!)
        adDialog.show()
        adDialog.ad = ad
        // Shown is reported as soon as the dialog is opened; closed comes later from the dismiss
        // listener below.
        interListener!!.onShown(interProviderType!!)
        adDialog.setOnDismissListener { dialog ->
            interListener!!.onClosed(interProviderType!!)
        }
    }

    private fun clearAd() {
        ad = null
    }

    /**
     * Also reached from loadBanner; only the ad is cleared, while the listener and provider type
     * stay set.
     */
    override fun destroy() {
        super.destroy()
        clearAd()
    }
}
