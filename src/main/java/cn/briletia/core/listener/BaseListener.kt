package cn.briletia.core.listener

/**
 * [BaseListener]
 * 广告回调基类，其它类型的广告回调需要它的子类
 */
interface BaseListener {

    /**
     * 开始请求广告时被调用
     *
     * @param providerType 请求的广告的 providerType
     */
    fun onStartRequest(providerType: String) {}

    /**
     * 广告请求成功时被调用
     *
     * @param providerType 请求的广告的 providerType
     */
    fun onLoadSuccess(providerType: String, extra: String?) {}

    /**
     * 广告被点击时被调用
     *
     * @param providerType 点击的广告的 providerType
     */
    fun onClicked(providerType: String) {}

    /**
     * 广告被关闭时被调用
     *
     * @param providerType 被关闭的广告的 providerType
     */
    fun onClosed(providerType: String) {}

    /**
     * 广告曝光（展示）时被调用
     *
     * @param providerType 曝光的广告的 providerType
     */
    fun onExposed(providerType: String) {}

    /**
     * 广告请求失败时被调用
     *
     * @param msg 错误消息
     */
    fun onError(msg: String?) {}

    /**
     * 广告被跳过时被调用
     *
     * @param providerType 被跳过的广告的 providerType
     */
    fun onSkipped(providerType: String) {}

    /**
     * 广告完成时被调用
     *
     * @param providerType 结束的广告的 providerType
     */
    fun onFinished(providerType: String) {}
}
