/*
 * Declares app-level Retrofit calls: start-up config for a city, a receipt keyword search by type,
 * and fetching a token for a city from a given token.
 */
package cn.net.telridor.martin.net.services

import cn.briletia.gumpert.common.net.APIResponse
import cn.net.telridor.martin.model.beans.AppConfig
import cn.net.telridor.martin.model.beans.KeyWordSearchResult
import cn.net.telridor.martin.model.beans.TokenResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * All three are GET requests with query parameters, and city_id is an Int here, unlike the String
 * in HomeApiService.
 */
interface AppConfigApiService {
    /**
     * 应用初始化配置接口
     */
    @GET("api/auto/config/init")
    suspend fun getAppConfig(@Query("city_id") cityId: Int): APIResponse<AppConfig>?

    /**
     * 搜索微商口令
     */
    @GET("api/auto/search/rc")
    suspend fun searchReceipts(@Query("type") type: Int, @Query("key_word") keyWord: String): APIResponse<KeyWordSearchResult>?

    /**
     * 获取用户免密token
     */
    @GET("api/auto/clipboard/token")
    suspend fun getClipboardToken(@Query("city_id") city_id: Int, @Query("token") token: String): APIResponse<TokenResponse>?
}
