package cn.briletia.core.listener

/**
 * [InterListener]
 * 插屏广告回调
 */
interface InterListener : BaseListener {
    /** 插屏广告加载完成，可以展示 */
    fun onLoaded(providerType: String) {}

    /** 插屏广告已展示 */
    fun onShown(providerType: String) {}

    /** 插屏广告素材已缓存 */
    fun onCached(providerType: String) {}

    /** 插屏广告渲染成功 */
    fun onRenderSuccess(providerType: String) {}

    /** 插屏广告播放完成 */
    fun onCompleted(providerType: String) {}

    /** 选中的插屏广告已就绪 */
    fun onReady(providerType: String) {}
}
