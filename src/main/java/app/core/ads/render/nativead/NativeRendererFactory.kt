package app.core.ads.render.nativead

import app.ad.nativeexpress.NativeExpressAdView
import cn.briletia.core.base.express.BaseNativeExpressView

/** The renderer of a feed ad, by the provider type that loaded it. */
class NativeRendererFactory {
    fun create(type: String): BaseNativeExpressView = NativeExpressAdView()
}
