package cn.briletia.gumpert.advertisment.net

import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdGroup
import cn.briletia.gumpert.common.net.APIResponse
import okhttp3.FormBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * [SatelLinkApiService]
 * 卫星链接请求接口; every request is a signed form post (DeviceParamsInterceptor).
 */
interface SatelLinkApiService {
    /** The ads of a position. */
    @POST("satellink/ad/{mediaId}/{position}")
    suspend fun fetchAds(@Path("mediaId") mediaId: String, @Path("position") position: String, @Body form: FormBody): APIResponse<SatelLinkAdGroup>?

    /** A page of a feed position's ads (form field page, from 1). */
    @POST("satellink/feed/{mediaId}/{position}")
    suspend fun fetchFeedAds(@Path("mediaId") mediaId: String, @Path("position") position: String, @Body form: FormBody): APIResponse<SatelLinkAdGroup>?

    /** An ad's event: exposure, click, or a video event's code. */
    @POST("satellink/event/{mediaId}")
    suspend fun reportEvent(@Path("mediaId") mediaId: String, @Body form: FormBody): APIResponse<Any>?

    /**
     * Settings every request reads, filled by SatelLinkManager.init.
     */
    companion object {
        // The paths above have no leading "/", so they resolve under this address, which must end
        // with "/". Empty until init.
        var baseUrl = ""
        var userAgent = ""
        // Empty until SatelLinkManager.init sets them.
        var appKey = ""
        var appSecret = ""
    }
}
