package cn.net.telridor.martin.model.beans

import java.io.Serializable

/**
 * A home-page category, with the ad positions of its list, its cards and its banner.
 */
data class WeArticleNewsClassify(
        var id: Int = 0,
        var theme: String = "",
        var list_ad_id: String? = null,
        var cars_ad_id: String? = null,
        var banner_ad_id: String? = null
) : Serializable
