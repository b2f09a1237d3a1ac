package cn.net.telridor.martin.model.beans

import java.io.Serializable

/**
 * A home-page category, with the ad positions of its list, its cards and its banner.
 */
data class WeArticleNewsClassify(
        val id: Int = 0,
        val theme: String = "",
        val list_ad_id: String? = null,
        val cars_ad_id: String? = null,
        val banner_ad_id: String? = null
) : Serializable
