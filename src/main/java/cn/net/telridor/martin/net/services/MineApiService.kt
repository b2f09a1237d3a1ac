/*
 * Declares the mine-page Retrofit calls: page configuration for an integer city id, and user
 * medals, whose response has no fixed payload type.
 */
package cn.net.telridor.martin.net.services

import cn.briletia.gumpert.common.net.APIResponse
import cn.net.telridor.martin.model.beans.MinePageConfig
import retrofit2.http.GET
import retrofit2.http.Query

interface MineApiService {
    /**
     * 我的页面配置
     */
    @GET("api/auto/my")
    suspend fun getMinePageConfig(
            @Query("city_id") city_id: Int
    ): APIResponse<MinePageConfig>?

    /**
     * 用户勋章
     */
    @GET("api/auto/user/medal")
    suspend fun getUserMedal(): APIResponse<*>?
}
