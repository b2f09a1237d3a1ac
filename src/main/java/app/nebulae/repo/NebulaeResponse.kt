/*
 * Fetches the list of Nebula ads for a position. It posts the form to "sdk/ad/<appId>/<position>",
 * where the app id comes from the registry's Nebula entity. The result is unwrapped through
 * AdConfigLoader.handleResponse.
 */
package app.nebulae.repo

import app.nebulae.NetworkClients
import ads.config.AdProviderRegistry
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import okhttp3.FormBody

suspend fun nebulaeResponse(position: String, build: FormBody): APIResult<ArrayList<NebulaeAd>> {
    val responseHandler = AdConfigLoader
    val service = NetworkClients.nebulaeApi()
    val response = service.postNebulaeApi(
        "sdk/ad/" + AdProviderRegistry.instance.findEntity(AdProviderType.Nebula.value)?.appId
                + "/$position",
        build
    )
    return responseHandler.handleResponse(response)
}
