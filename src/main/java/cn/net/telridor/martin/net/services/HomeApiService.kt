/*
 * Declares the home-screen Retrofit calls under the v5 path: launch configuration for a city and a
 * paged article list for one classify_id.
 */
package cn.net.telridor.martin.net.services

import cn.briletia.gumpert.common.net.APIResponse
import cn.net.telridor.martin.model.beans.HomeArticleGroup
import cn.net.telridor.martin.model.beans.HomePageInfo
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Every parameter here is a String, page and page_size included, so callers must turn numbers into
 * text first.
 */
interface HomeApiService {
    /**
     * 首页相关数据获取
     */
    @GET("v5/base/launch_config")
    suspend fun getLaunchConfig(@Query("city_id") city_id: String): APIResponse<HomePageInfo>?

    /**
     * 根据classify_id获取数据
     */
    @GET("v5/base/article_news_classify")
    suspend fun getArticleNewsByClassify(
            @Query("classify_id") classify_id: String,
            @Query("page") page: String,
            @Query("page_size") page_size: String
    ): APIResponse<HomeArticleGroup>?
}
