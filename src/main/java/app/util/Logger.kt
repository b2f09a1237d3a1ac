package app.util

import android.util.Log

/** The app's debug log, on when log_enable says so. */
object Logger {
    @JvmField
    val instance = this

    /**
     * On until setEnabled(false); only debug output is gated.
     */
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun debug(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }
}
