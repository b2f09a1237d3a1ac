package cn.net.telridor.martin.model.beans

import java.io.Serializable

/**
 * The popup for a copied token: popup_type 1 shows the mixed card, 2 a single image (banner).
 */
data class TokenInfo(
        var popup_type: Int = 1,
        var banner: String = "",
        var mid_info: MidInfo? = null,
        var txt: String = "",
        var price: Float = 0f,
        var del_price: Float = 0f,
        var btn_txt: String = "",
        var tips: String = "",
        var target: String = ""
) : Serializable {
    /**
     * The card's image, its text and description; each may be missing from the server's answer, so
     * all are nullable.
     */
    data class MidInfo(
            var img: String? = null,
            var txt: String? = null,
            var desc: String? = null
    ) : Serializable
}
