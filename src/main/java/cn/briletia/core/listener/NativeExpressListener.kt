/*
 * Callbacks for feed (native template) ads, each carrying the provider type and, where one
 * applies, the NebulaeNativeAd it concerns. Every method has an empty default body, so an
 * implementer overrides only the events it needs.
 */
package cn.briletia.core.listener

import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.qq.e.comm.util.AdError

/**
 * [NativeExpressListener]
 * 信息流（原生模板）广告回调
 */
interface NativeExpressListener : BaseListener {
    /** 广告加载完成，ads 为加载到的广告 */
    fun onAdLoaded(providerType: String, ads: List<NebulaeNativeAd>?) {}

    /** 广告曝光 */
    fun onAdExposed(providerType: String, ad: NebulaeNativeAd?) {}

    /** 广告被点击 */
    fun onAdClicked(providerType: String, ad: NebulaeNativeAd?) {}

    /** 广告被用户关闭 */
    fun onAdClosed(providerType: String, ad: NebulaeNativeAd?) {}

    /** 视频广告播放到了需要的进度 */
    fun onVideoProgressReached(providerType: String, ad: NebulaeNativeAd?) {}

    /**
     * The video events take the ad as nullable, so handlers must cope with a null ad.
     */
    fun onAdVideoInit(providerType: String, ad: NebulaeNativeAd?) {}

    fun onAdVideoLoading(providerType: String, ad: NebulaeNativeAd?) {}

    fun onAdVideoCached(providerType: String, ad: NebulaeNativeAd?) {}

    /**
     * duration is passed through as the caller reports it; no unit is fixed here.
     */
    fun onAdVideoReady(providerType: String, duration: Long, ad: NebulaeNativeAd?) {}

    fun onAdVideoStart(providerType: String, ad: NebulaeNativeAd?) {}

    fun onAdVideoPause(providerType: String, ad: NebulaeNativeAd?) {}

    fun onAdVideoComplete(providerType: String, ad: NebulaeNativeAd?) {}

    /**
     * error uses the AdError type from the com.qq.e SDK package, not one of this library's own.
     */
    fun onAdVideoError(providerType: String, error: AdError, ad: NebulaeNativeAd?) {}
}
