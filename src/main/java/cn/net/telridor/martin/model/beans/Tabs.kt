package cn.net.telridor.martin.model.beans

import java.io.Serializable

/**
 * An entry of the mine page's nav list.
 */
data class Tabs(
        var title: String = "",
        var caption: String = "",
        var target: String = ""
) : Serializable
