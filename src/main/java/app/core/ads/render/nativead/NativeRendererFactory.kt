package app.core.ads.render.nativead

import ads.config.AdProviderRegistry
import android.view.ViewGroup
import app.ad.core.AdViewUtils
import app.ad.nativeexpress.NativeExpressAdView
import cn.briletia.core.base.express.BaseNativeExpressView
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd

/** The renderer of a feed ad, by the provider type that loaded it. */
class NativeRendererFactory {
    /**
     * Only the platform's own ads get the app-drawn view; every other type is an SDK express view.
     */
    fun create(type: String): BaseNativeExpressView =
        if (type == AdProviderType.Nebula.value) NativeExpressAdView() else SdkExpressView()

    /** An SDK's express ad draws itself: its view goes into the container. */
    private class SdkExpressView : BaseNativeExpressView() {
        override fun renderAd(adProviderType: String, adObject: NebulaeNativeAd, container: ViewGroup) {
            // If no provider is registered or it has no view, the container is left as it is.
            val view = AdProviderRegistry.provider(adProviderType)?.expressView(adObject.advertising) ?: return
            // The SDK may return a view that is already in another container; it is detached first
            // so addView does not throw.
            AdViewUtils.removeFromParent(view)
            container.addView(view)
        }
    }
}
