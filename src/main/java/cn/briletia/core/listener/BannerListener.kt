package cn.briletia.core.listener

/**
 * [BannerListener]
 * Banner 广告回调
 */
interface BannerListener : BaseListener {
    /** Banner 广告加载完成 */
    fun onAdLoaded(providerType: String) {}

    /** Banner 广告渲染成功 */
    fun onRendered(providerType: String) {}

    /** Banner 广告渲染失败 */
    fun onRenderFailed(providerType: String) {}

    /** Banner 广告已展示 */
    fun onShown(providerType: String) {}

    /** Banner 视图已创建 */
    fun onBannerStart(providerType: String) {}

    /** Banner 被点击 */
    fun onBannerEnd(providerType: String) {}

    /** Banner 被用户关闭 */
    fun onBannerDismissed(providerType: String) {}

    /** Banner 视图已显示 */
    fun onBannerShown(providerType: String) {}

    /** 广告已加载（快手 Banner 以开屏事件回调） */
    fun onSplashStart(providerType: String) {}

    /** 广告展示结束 */
    fun onSplashEnd(providerType: String) {}

    /** 广告被点击 */
    fun onSplashClicked(providerType: String) {}

    /** 广告被关闭 */
    fun onSplashClosed(providerType: String) {}
}
