/*
 * Checks the fine and coarse location permissions and asks the system only for the ones still
 * missing.
 */
package core.app.main.module

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** The runtime permissions the app asks for once the user has agreed to the privacy terms. */
object PermissionManager {
    /**
     * The request code comes back with the result in the activity's onRequestPermissionsResult.
     */
    private const val REQUEST_ALL = 1000

    private val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun allPermissionGranted(context: Context): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    fun requestAllPermissionIfNeeded(activity: Activity) {
        // When both are already granted the list is empty, and no dialog is shown.
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_ALL)
    }
}
