/*
 * Serializable wrapper around one optional TokenInfo, null by default.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class TokenResponse(var popup_info: TokenInfo? = null) : Serializable
