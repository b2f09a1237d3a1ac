/*
 * A serializable holder for one theme string, empty by default.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class PrimaryTheme(val theme: String = "") : Serializable
