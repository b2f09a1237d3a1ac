package cn.briletia.core.listener

/**
 * [SplashListener]
 * 开屏广告回调
 */
interface SplashListener : BaseListener {

    /**
     * 开屏广告开始播放时被调用
     *
     * @param providerType 广告平台类型
     */
    fun onSplashStart(providerType: String) {}

    /**
     * 开屏广告播放结束时被调用
     *
     * @param providerType 广告平台类型
     */
    fun onSplashEnd(providerType: String) {}

    /**
     * 开屏广告被点击时被调用
     *
     * @param providerType 广告平台类型
     */
    fun onSplashClicked(providerType: String) {}

    /**
     * 开屏广告被关闭时被调用
     *
     * @param providerType 广告平台类型
     */
    fun onSplashClosed(providerType: String) {}
}
