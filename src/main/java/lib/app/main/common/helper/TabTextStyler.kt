package lib.app.main.common.helper

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/** Runs a location task once the location permission is there, asking for it first if needed. */
object TabTextStyler {
    private const val REQUEST_LOCATION = 1002

    /**
     * When the permission is missing, onGranted is not run here; the answer goes to the activity's
     * onRequestPermissionsResult under 1002.
     */
    fun requestPermission(activity: FragmentActivity, onGranted: () -> Unit) {
        // Coarse location alone counts as granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onGranted()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_LOCATION)
        }
    }
}
