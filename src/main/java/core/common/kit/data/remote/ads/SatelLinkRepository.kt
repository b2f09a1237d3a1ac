package core.common.kit.data.remote.ads

import app.nebulae.NetworkClients
import app.net.NetRepository
import cn.briletia.gumpert.advertisment.SatelLinkManager
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdGroup
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.APIResponse
import okhttp3.FormBody

/**
 * 卫星链接 ads by position key: a position's group, a feed's pages, a banner's ads. A position with
 * no ads gives an empty group.
 */
object SatelLinkRepository : NetRepository() {

    /**
     * An empty form is posted; only the media id and position select the ads.
     */
    suspend fun fetchAds(position: String): APIResult<SatelLinkAdGroup> = request {
        group(NetworkClients.satelLinkApi().fetchAds(SatelLinkManager.mediaId, position, FormBody.Builder().build()))
    }

    /**
     * The same request as fetchAds.
     */
    suspend fun getAdGroup(position: String): APIResult<SatelLinkAdGroup> = fetchAds(position)

    /**
     * The same request as fetchAds.
     */
    suspend fun loadBannerAd(position: String): APIResult<SatelLinkAdGroup> = fetchAds(position)

    /**
     * The page is sent as a form field, as the caller gives it.
     */
    suspend fun loadFeedAd(position: String, page: String): APIResult<SatelLinkAdGroup> = request {
        val form = FormBody.Builder().add("page", page).build()
        group(NetworkClients.satelLinkApi().fetchFeedAds(SatelLinkManager.mediaId, position, form))
    }

    /** A position with no ads may come without data: that is an empty group. */
    private fun group(response: APIResponse<SatelLinkAdGroup>?): APIResult<SatelLinkAdGroup> =
        APIResult.Success((handleAnyResponse(response) as APIResult.Success).data as SatelLinkAdGroup? ?: SatelLinkAdGroup())
}
