/*
 * A serializable city and its coordinates; id defaults to 1.
 */
package cn.briletia.gumpert.common.model

import java.io.Serializable

data class WeicheCity(
    var id: Int = 1,
    var city: String = "",
    var province: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
) : Serializable
