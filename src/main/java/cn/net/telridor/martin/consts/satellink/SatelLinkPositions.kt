package cn.net.telridor.martin.consts.satellink

/**
 * 卫星链接位置
 */
enum class SatelLinkPositions {
    /**
     * Ad placement points used by the satellink constants.
     */
    SPLASH,           // 开屏
    INTER,            // 插页
    BANNER,           // 横幅
    MINE_SERVICES,    // 我的页面服务位
    GOODS_RECOMMEND   // 精品推荐
}
