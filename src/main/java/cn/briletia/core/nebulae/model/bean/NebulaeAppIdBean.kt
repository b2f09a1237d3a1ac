package cn.briletia.core.nebulae.model.bean

/** The answer of sdk/appid: the platform's app id for the media. */
data class NebulaeAppIdBean(
    var status: Int = 0,
    var msg: String = "",
    var data: AppId? = null
) {
    /**
     * app_id matches the answer's JSON key.
     */
    data class AppId(var app_id: String = "")
}
