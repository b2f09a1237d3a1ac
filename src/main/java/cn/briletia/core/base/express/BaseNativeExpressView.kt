package cn.briletia.core.base.express

import android.view.ViewGroup
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd

/** Draws one loaded feed ad of its provider type into an item's container. */
abstract class BaseNativeExpressView {
    /**
     * A final entry point; subclasses draw by overriding renderAd.
     */
    fun render(type: String, ad: NebulaeNativeAd, container: ViewGroup) {
        renderAd(type, ad, container)
    }

    abstract fun renderAd(adProviderType: String, adObject: NebulaeNativeAd, container: ViewGroup)
}
