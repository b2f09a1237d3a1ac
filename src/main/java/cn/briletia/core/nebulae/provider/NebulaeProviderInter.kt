package cn.briletia.core.nebulae.provider

import app.nebulae.repo.AdConfigLoader
import adsdk.core.internal.nebulae.dialog.InterAdDialog
import android.app.Activity
import cn.briletia.core.listener.InterListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd

abstract class NebulaeProviderInter : NebulaeProviderBanner() {

    private var ad: NebulaeAd? = null

    private var listener2: InterListener? = null

    private var providerType2: String? = null

    override fun loadInterAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        aliasId: String,
        listener: InterListener
    ) {
        // Drop any earlier ad so showInter never displays one loaded for an older request.
        clearAd()
        this.listener2 = listener
        this.providerType2 = adProviderType
        callbackFullVideoStartRequest(adProviderType, alias, listener)
        AdConfigLoader.loadAd(
            aliasId,
            adProviderType,
            listener
        ) { ads ->
            // keep the loaded ad for showInter
            ad = ads.firstOrNull()
            listener.onLoaded(adProviderType)
        }
    }

    override fun show(activity: Activity) {
        // Requires requestInterAd first, or the non-null assertions throw.
        val adDialog = InterAdDialog(activity, providerType2!!, listener2!!)
        adDialog.show()
        // Assigned after show(), so the dialog receives the ad only once it is already showing.
        adDialog.ad = ad
        listener2!!.onShown(providerType2!!)
        adDialog.setOnDismissListener { dialog ->
            listener2!!.onClosed(providerType2!!)
        }
    }

    private fun clearAd() {
        ad = null
    }

    override fun destroy() {
        super.destroy()
        clearAd()
    }
}
