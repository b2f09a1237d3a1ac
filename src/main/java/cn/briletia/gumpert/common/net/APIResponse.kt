package cn.briletia.gumpert.common.net

/**
 * The server's envelope: status 0 is success, any other status is an error whose text is msg.
 */
data class APIResponse<T>(
    var status: Int = 0,
    var msg: String = "",
    var data: T? = null
)
