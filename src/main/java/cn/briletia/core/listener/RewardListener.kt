package cn.briletia.core.listener

/**
 * [RewardListener]
 * 激励视频广告回调
 */
interface RewardListener : BaseListener {

    /**
     * 激励视频广告被点击时被调用
     *
     * @param providerType 广告平台类型
     */
    fun onRewardClicked(providerType: String) {}

    /**
     * 激励视频广告开始播放时被调用
     *
     * @param providerType 广告平台类型
     */
    fun onVideoStart(providerType: String) {}

    /**
     * 激励视频广告播放结束时被调用
     *
     * @param providerType 广告平台类型
     */
    fun onVideoEnd(providerType: String) {}

    /**
     * 激励视频广告被关闭时被调用
     *
     * @param providerType 广告平台类型
     */
    fun onRewardClosed(providerType: String) {}

    /**
     * 激励视频广告曝光（展示）时被调用
     *
     * @param providerType 广告平台类型
     */
    fun onRewardExposed(providerType: String) {}

    /**
     * 激励视频广告出错时被调用
     *
     * @param providerType 广告平台类型
     */
    fun onRewardError(providerType: String) {}

    /**
     * 激励视频广告被跳过时被调用
     *
     * @param providerType 广告平台类型
     */
    fun onRewardSkipped(providerType: String) {}

    /**
     * 激励视频广告完成时被调用
     *
     * @param providerType 广告平台类型
     */
    fun onRewardFinished(providerType: String) {}
}
