/*
 * Home-screen data calls: a page of articles for a classify id, and the launch config for a city.
 * Each goes through NetworkClient.homeService, with the response passed to parseResponse inside
 * the request block of the TokenErrorHandler base.
 */
package app.account.repository

import app.net.client.NetworkClient
import app.net.client.TokenErrorHandler
import cn.briletia.gumpert.common.model.APIResult
import cn.net.telridor.martin.model.beans.HomeArticleGroup
import cn.net.telridor.martin.model.beans.HomePageInfo

object HomeRepositoryEx : TokenErrorHandler() { //首页相关
    suspend fun getArticleNewsByClassify(
        id: Int,
        page: Int,
    ): APIResult<HomeArticleGroup> {
        return request {
            val api = NetworkClient.homeService
            // The endpoint takes the id and page as strings, and the page size is fixed at "10".
            val r = api.getArticleNewsByClassify(id.toString(), page.toString(), "10")
            parseResponse(r)
        }
    }

    suspend fun getLaunchConfig(cityId: String,isCdn:Boolean = false): APIResult<HomePageInfo> {
        return request {
            val api = NetworkClient.homeService
            val r = api.getLaunchConfig(cityId)
            parseResponse(r)
        }
    }
}
