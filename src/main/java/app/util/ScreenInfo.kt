/*
 * Reads the display metrics of the context's current resources on every call. Width and height are
 * in pixels, as the current configuration gives them.
 */
package app.util

import android.content.Context

object ScreenInfo {
    fun getWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getDpi(context: Context): Int = context.resources.displayMetrics.densityDpi

    fun getDensity(context: Context): Float = context.resources.displayMetrics.density
}
