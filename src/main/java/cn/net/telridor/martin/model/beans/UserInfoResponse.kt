/*
 * Wraps one UserInfo under user_info, which stays null when absent.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class UserInfoResponse(
    var user_info: UserInfo? = null
) : Serializable
