/*
 * A serializable holder for one content string, empty by default.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class SearchTitle(val content: String = "") : Serializable
