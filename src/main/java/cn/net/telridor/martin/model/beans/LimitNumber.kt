/*
 * Serializable wrapper holding a display number as a string, not an Int.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class LimitNumber(val display_num:String): Serializable
