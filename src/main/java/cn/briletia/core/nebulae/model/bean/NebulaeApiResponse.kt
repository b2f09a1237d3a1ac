package cn.briletia.core.nebulae.model.bean

/** The answer of sdk/ad: the platform's own ads for a position. */
data class NebulaeApiResponse(
    var status: Int = 0,
    var msg: String = "",
    var data: ArrayList<NebulaeAd>? = null
)
