/*
 * Fetches the provider configuration group for a position. It posts the form to a path built from
 * the Nebula provider's registered app id and the position. The result is unwrapped through
 * AdConfigLoader.handleResponse.
 */
package app.nebulae.repo

import ads.config.AdProviderRegistry
import app.nebulae.NetworkClients
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import okhttp3.FormBody

suspend fun configsGroupResponse(position: String, build: FormBody): APIResult<ConfigsGroup> {
    val responseHandler = AdConfigLoader
    val service = NetworkClients.nebulaeApi()
    val response = service.fetchConfigs(
        "sdk/config/" + AdProviderRegistry.instance
            .findEntity(AdProviderType.Nebula.value)?.appId + "/$position",
        build,
    )
    return responseHandler.handleResponse(response)
}
