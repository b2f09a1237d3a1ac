package app.identity

import android.content.Context

/**
 * The device's advertising id (OAID). No OAID provider is on the device's list here, so it is empty.
 */
object DeviceIdentity {
    /**
     * Always returns the same empty value, whatever the context.
     */
    @JvmStatic
    fun getOAID(context: Context): String = ""
}
