/*
 * Immutable serializable article record; it extends AdAndArticle through that type's no-argument
 * constructor, so it can be used wherever an AdAndArticle is expected.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class Article constructor(
        val create_time:String,
        val display_count:Int,
        val images: List<Image>,
        val out_url:String,
        val primary_theme: PrimaryTheme,
        val summary:String
): AdAndArticle(),Serializable
