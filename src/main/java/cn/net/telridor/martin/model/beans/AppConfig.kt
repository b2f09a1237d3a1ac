/*
 * Serializable configuration bean with mutable fields; both lists default to empty, so callers
 * need only supply close_search_text.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class AppConfig constructor(
        var tabs:List<TabInfo> = emptyList(),
        var search_white_domains:List<String> = emptyList(),
        var close_search_text: Int
): Serializable
