package cn.net.telridor.martin.model.beans

import java.io.Serializable

/** What a web page offers to share. */
data class WebShareContent(
    var title: String = "",
    var description: String = "",
    var url: String = "",
    var image: String = ""
) : Serializable
