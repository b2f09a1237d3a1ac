package cn.briletia.core.nebulae.model.bean

import java.io.Serializable

/**
 * One SDK's share of an ad space: its weight, its own slot id (position) and how many ads to load.
 */
data class AdConfig(
    var sdk: String = "",
    var weight: Int = 0,
    var position: String = "",
    var number: Int = 1,
    var trackers: MutableList<Tracker> = mutableListOf()
) : Serializable
