package cn.net.telridor.martin.model.beans

import java.io.Serializable

/**
 * A main-page tab from the server's config: type is a MainPageTabType value, target the URL of a
 * web tab.
 */
data class TabInfo(
        var type: Int = MainPageTabType.HOME.value,
        var title: String = "",
        var icon_url: String = "",
        var onfocus_icon_url: String = "",
        var target: String = ""
) : Serializable
