/*
 * Writes ad-layer messages to the Android log at debug level under the fixed AdLogger tag, unless
 * a caller passes its own tag; warn and error use their own levels.
 */
package app.util

import android.util.Log

/** The ad layer's log. */
object AdLogger {
    private const val TAG = "AdLogger"

    /**
     * Lets Java callers reach the object as AdLogger.instance.
     */
    @JvmField
    val instance = this

    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    fun warn(msg: String) {
        Log.w(TAG, msg)
    }

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }
}
