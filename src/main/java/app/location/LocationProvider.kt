package app.location

import android.location.Location
import cn.briletia.gumpert.common.model.WeicheCity

/**
 * The user's location and city; both are null until known, and callers fall back to city id 1.
 */
object LocationProvider {
    private var currentCity: WeicheCity? = null
    private var currentLocation: Location? = null

    val city: WeicheCity?
        @JvmName("city") get() = currentCity

    fun getCity(): WeicheCity? = currentCity

    fun getLocation(): Location? = currentLocation
}
