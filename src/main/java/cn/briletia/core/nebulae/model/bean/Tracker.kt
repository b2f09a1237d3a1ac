package cn.briletia.core.nebulae.model.bean

import java.io.Serializable

/** A tracking payload the server attaches to a config; no_fill marks an ad space left empty. */
data class Tracker(
    var event: String = "",
    var url: String = "",
    var no_fill: Boolean = false
) : Serializable
