/*
 * Immutable serializable car entry; like Article it extends AdAndArticle, so both can sit in one
 * AdAndArticle-typed collection.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class HotCars constructor(
        val memo:String,
        val name:String,
        val out_url:String,
        val thumb:String
):AdAndArticle(),Serializable
