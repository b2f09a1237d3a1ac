/*
 * Three suspend calls against the app-config service: searching receipts by type and keyword,
 * resolving a clipboard token for a city, and loading the app config for a city. Each gets
 * NetworkClient.appConfigService and calls the matching endpoint. It then passes the raw response
 * to AccountRepository.parseResponse inside the inherited request block, whose result becomes the
 * returned APIResult.
 */
package app.account.repository

import app.net.NetRepository
import app.net.client.NetworkClient
import cn.briletia.gumpert.common.model.APIResult
import cn.net.telridor.martin.model.beans.AppConfig
import cn.net.telridor.martin.model.beans.KeyWordSearchResult
import cn.net.telridor.martin.model.beans.TokenResponse

object AppConfigRepository : NetRepository() {
    //搜索
    suspend fun searchReceipts(type: Int, key_word: String): APIResult<KeyWordSearchResult> {
        return request {
            val api = NetworkClient.appConfigService
            val r = api.searchReceipts(type, key_word)
            AccountRepository.parseResponse(r)
        }
    }
    //复制类型
    suspend fun getClipboardToken(cityId: Int, token: String): APIResult<TokenResponse> {
        return request {
            val api = NetworkClient.appConfigService
            val r = api.getClipboardToken(cityId, token)
            AccountRepository.parseResponse(r)
        }
    }
    //获取配置
    suspend fun getAppConfig(cityId: Int): APIResult<AppConfig> {
        return request {
            val api = NetworkClient.appConfigService
            val r = api.getAppConfig(cityId)
            AccountRepository.parseResponse(r)
        }
    }
}
