/*
 * User profile bean; every field has a default, so a no-argument instance is valid.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

/**
 * Level fields mix types: level_progress is text defaulting to "0.00", while level_end is an Int.
 */
data class UserInfo(
    var id: Int = 0,
    var user_type: Int = 1,
    var nickname: String = "",
    var head_img: String = "",
    var level_str: String = "",
    var level_desc: String = "",
    var level_start:String = "",
    var level_end:Int = 0,
    var level_progress: String = "0.00",
    var is_level_max: Boolean = false,
    var level: Int = 1,
    var exp: Int = 0,
    var starshine:Int = 0,
    var ranking: String = "",
    var bind_wechat: Int = 1,
    var phone: String = "0"
) : Serializable
