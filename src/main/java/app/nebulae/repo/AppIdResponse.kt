/*
 * Requests the app id for a media id by posting the form to "sdk/appid/<mediaId>". The raw
 * response is unwrapped through AdConfigLoader.handleResponse.
 */
package app.nebulae.repo

import app.nebulae.NetworkClients
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.core.nebulae.model.bean.NebulaeAppIdBean
import okhttp3.FormBody

suspend fun appIdResponse(mediaId: String, build: FormBody): APIResult<NebulaeAppIdBean> {
    val responseHandler = AdConfigLoader
    val service = NetworkClients.nebulaeApi()
    val response = service.fetchAppId("sdk/appid/$mediaId", build)
    return responseHandler.handleResponse(response)
}
