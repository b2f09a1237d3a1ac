/*
 * Loads an ad space's config and the platform's own ads on the IO dispatcher, then delivers the
 * result on the main thread. Each request first makes sure the platform's app id is known. A
 * status other than 0 is thrown as an APIException, which request() turns into an APIResult.Error.
 */
package app.nebulae.repo

import ads.config.AdProviderRegistry
import app.core.threading.AppCoroutines
import app.net.NetRepository
import app.util.AdLogger
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.listener.BaseListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeApiResponse
import cn.briletia.core.nebulae.model.bean.NebulaeAppIdBean
import cn.briletia.gumpert.common.model.APIException
import cn.briletia.gumpert.common.model.APIResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody

/**
 * Fetches an ad space's config and the platform's own ads; callbacks run on the main thread.
 */
object AdConfigLoader : NetRepository() {

    /** cb gets the ConfigsGroup, or the failure's message. */
    fun loadConfigs(adId: String, cb: (Any?) -> Unit) = requestConfigs(adId, cb)

    fun requestConfigs(adId: String, cb: (Any?) -> Unit) {
        AppCoroutines.launch(Dispatchers.IO) {
            // The app id lookup runs inside request(), so an exception it throws becomes this
            // request's error result.
            val result = request { ensureAppId(); configsGroupResponse(adId, FormBody.Builder().build()) }
            withContext(Dispatchers.Main) {
                // Success delivers the data, Error delivers the exception's message, and any other
                // result delivers null.
                cb(if (result is APIResult.Success) result.data else (result as? APIResult.Error)?.exception?.msg)
            }
        }
    }

    /** Loads the platform's ads for a slot; none, or a failure, is the provider's failure. */
    fun loadAd(aliasId: String, adProviderType: String, listener: BaseListener, cb: (ArrayList<NebulaeAd>) -> Unit) {
        AppCoroutines.launch(Dispatchers.IO) {
            val result = request { ensureAppId(); nebulaeResponse(aliasId, FormBody.Builder().build()) }
            withContext(Dispatchers.Main) {
                // A successful but empty list takes the failure branch.
                if (result is APIResult.Success && result.data.isNotEmpty()) {
                    cb(result.data)
                } else {
                    // Empty success has no exception, so the message falls back to "没有广告".
                    val msg = (result as? APIResult.Error)?.exception?.msg ?: "没有广告"
                    AdLogger.log("$adProviderType $aliasId 加载失败: $msg")
                    listener.onLoadSuccess(adProviderType, msg)
                }
            }
        }
    }

    /** The platform's app id is asked for once, with the first request that needs it. */
    suspend fun ensureAppId() {
        // Nothing is fetched when no Nebula provider is registered, or when its app id is already
        // set.
        val entity = AdProviderRegistry.findEntity(AdProviderType.Nebula.value) ?: return
        if (entity.appId.isNotEmpty()) return
        val result = appIdResponse(NebulaeManager.mediaId(), FormBody.Builder().build())
        // A success without data stores "", so the next request asks for the app id again.
        if (result is APIResult.Success) entity.appId = result.data.data?.app_id ?: ""
    }

    fun handleResponse(response: NebulaeAppIdBean): APIResult<NebulaeAppIdBean> {
        // The throw is caught by request(); for example, status 1 becomes APIResult.Error carrying
        // status 1 and the server's message.
        if (response.status != 0) throw APIException(response.status, response.msg)
        return APIResult.Success(response)
    }

    fun handleResponse(response: NebulaeApiResponse): APIResult<ArrayList<NebulaeAd>> {
        if (response.status != 0) throw APIException(response.status, response.msg)
        // Null data becomes an empty list, which loadAd then reports as having no ad.
        return APIResult.Success(response.data ?: arrayListOf())
    }
}
