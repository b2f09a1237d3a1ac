package framework.core.app.startup

import android.app.Application

/**
 * The start-up facade that the application calls; it hands on to the app's own initializer.
 */
object AppInitializer {

    /** The privacy dialog is shown by the splash screen; an Application cannot show one. */
    fun showPrivacyPolicyIfNeeded(app: Application) {
    }

    fun init(app: Application) {
    }

    fun initInBackground(app: Application) {
    }
}
