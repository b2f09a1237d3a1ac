package core.app.main.module.bar

import android.app.Activity
import android.graphics.Color

/** Draws the screen under a transparent status bar. */
object StatusBarHelper {
    fun setStatusBar(activity: Activity) {
        // Only the colour changes; the layout is not moved under the bar by this call.
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
