package cn.briletia.core.nebulae.net

import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import cn.briletia.gumpert.common.net.APIResponse
import cn.briletia.core.nebulae.model.bean.NebulaeApiResponse
import cn.briletia.core.nebulae.model.bean.NebulaeAppIdBean
import okhttp3.FormBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * [NebulaeApiService]
 * nebulae 请求接口
 */
interface NebulaeApiService {

    /**
     * 发送 post 请求
     *
     * @param url  url
     * @param formBody post 参数
     * @return api response
     */
    @POST
    suspend fun postNebulaeApi(@Url url: String, @Body formBody: FormBody): NebulaeApiResponse

    /**
     * Retrofit sends the post to the full url given at call time, so each call names its own
     * endpoint.
     */
    @POST
    suspend fun fetchConfigs(@Url url: String, @Body formBody: FormBody): APIResponse<ConfigsGroup>

    @POST
    suspend fun fetchAppId(@Url url: String, @Body formBody: FormBody): NebulaeAppIdBean

    /**
     * No return type, so any response body is discarded; a failed post still throws to the caller.
     */
    @POST
    suspend fun postAd(@Url url: String, @Body formBody: FormBody)

    /**
     * Shared settings every caller reads; each starts empty until assigned.
     */
    companion object {
        /**
         * 广告 app 的 id
         */
        var appId = ""

        /**
         * 用户 id
         */
        var userId = ""

        /**
         * 秘钥
         */
        var appSecret = ""

        /**
         * key
         */
        var appKey = ""

        /**
         * 请求的 User-Agent
         */
        var userAgent = ""

        /**
         * 请求的 base url
         */
        var baseUrl = ""

        /**
         * 渠道
         */
        var channel = ""

        /**
         * api 版本号
         */
        var version = ""

        /**
         * 调用请求使用的 token
         */
        var token = ""
    }
}
