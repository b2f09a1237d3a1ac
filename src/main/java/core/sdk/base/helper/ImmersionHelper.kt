package core.sdk.base.helper

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

/** A light status bar with dark text over the screen's own colour. */
object ImmersionHelper {
    /**
     * The same bar as the base screens' default, for other activities.
     */
    fun setup(activity: Activity) {
        ImmersionBar.with(activity).statusBarDarkFont(true).init()
    }
}
