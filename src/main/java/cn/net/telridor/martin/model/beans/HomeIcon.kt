/*
 * Immutable serializable home icon entry made of an image URL, a jump URL and a title.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class HomeIcon constructor(
        val icon_url:String,
        val jump_url:String,
        val service_title:String):Serializable
