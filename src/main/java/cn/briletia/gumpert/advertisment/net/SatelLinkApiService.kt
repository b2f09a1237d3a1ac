package cn.briletia.gumpert.advertisment.net

/**
 * [SatelLinkApiService]
 * 卫星链接请求接口
 */
interface SatelLinkApiService {
    /**
     * Settings every request reads, filled by SatelLinkManager.init.
     */
    companion object {
        var userAgent = ""
        var appKey = ""
        var appSecret = ""
    }
}
