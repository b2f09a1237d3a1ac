package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.util.JsonUtils
import app.util.storage.prefs.PrefsUtils
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.model.WeicheCity
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import cn.net.telridor.martin.R
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The user's location and city. The city is the one the user picked, else the listed city nearest
 * to where the device is; both are null until known, and callers fall back to city id 1.
 */
object LocationProvider {
    private const val KEY_SELECTED_CITY = "PREF_SELECTED_CITY"
    private const val REQUEST_LOCATION = 1001

    private var location: Location? = null
    private var locatedCity: WeicheCity? = null
    private var announceLocated = false

    /** One listener for every start(): a second request with it replaces the first instead of adding one. */
    private val updates = LocationListener { update(it) }

    /**
     * Read from the bundled raw resource on first use. A null parse result gives an empty list,
     * and then no city is ever located.
     */
    private val cities: List<WeicheCity> by lazy {
        val json = BaseApplication.CONTEXT.resources.openRawResource(R.raw.cities).bufferedReader().use { it.readText() }
        JsonUtils.fromJson(json, Array<WeicheCity>::class.java)?.toList() ?: emptyList()
    }

    fun getLocation(): Location? = location

    fun getCity(): WeicheCity? {
        // The user's pick always wins; the located city applies only when nothing has been picked.
        val json = PrefsUtils.get(BaseApplication.CONTEXT, KEY_SELECTED_CITY, "") as String
        return JsonUtils.fromJson(json, WeicheCity::class.java) ?: locatedCity
    }

    /** Follows the device's location while the app runs, when it may. */
    @SuppressLint("MissingPermission")
    fun start() {
        // Without the coarse location permission nothing is requested, and no error is shown.
        val manager = locationManager() ?: return
        loadOnce()
        for (provider in manager.getProviders(true)) {
            // Updates come from each enabled provider every 10 minutes (600,000 ms) or every 1,000
            // m, on the main looper.
            manager.requestLocationUpdates(provider, 10 * 60 * 1000L, 1000f, updates, Looper.getMainLooper())
        }
    }

    /** Takes the device's last known location, when it may. */
    @SuppressLint("MissingPermission")
    fun loadOnce() {
        val manager = locationManager() ?: return
        // Takes the newest fix by time across all providers; if none is known, nothing is updated.
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let { update(it) }
    }

    /** Asks for the location permission if needed, then locates; the city found becomes the current one. */
    fun startLocating(activity: Activity) {
        if (!granted(activity)) {
            // Returns without locating. The permission result is not handled here, so the caller
            // must call again once it is granted.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_LOCATION)
            return
        }
        // Set before start() so the first fix, even loadOnce's cached one, becomes the selected
        // city.
        announceLocated = true
        start()
    }

    /** Lets the user pick the city; the pick is kept and announced. */
    fun openCityPicker(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("选择城市")
            .setItems(cities.map { it.city }.toTypedArray()) { _, which -> select(cities[which]) }
            .show()
    }

    private fun select(city: WeicheCity) {
        PrefsUtils.put(BaseApplication.CONTEXT, KEY_SELECTED_CITY, JsonUtils.toJson(city))
        LiveEventBus.get(SelectedCityChangedEvent::class.java).post(SelectedCityChangedEvent(city))
    }

    private fun update(newLocation: Location) {
        location = newLocation
        // Picks the nearest listed city by straight-line distance; an empty list gives null.
        locatedCity = cities.minByOrNull {
            val distance = FloatArray(1)
            Location.distanceBetween(newLocation.latitude, newLocation.longitude, it.latitude, it.longitude, distance)
            distance[0]
        }
        // Cleared at the first city found, so later fixes only update locatedCity and never
        // override the selection.
        if (announceLocated) locatedCity?.let { announceLocated = false; select(it) }
    }

    private fun granted(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun locationManager(): LocationManager? {
        val context = BaseApplication.CONTEXT
        if (!granted(context)) return null
        return context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    }
}
