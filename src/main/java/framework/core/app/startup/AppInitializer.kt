package framework.core.app.startup

import android.app.Application
import cn.briletia.gumpert.common.base.BaseApplication
import app.init.AppInitializer as AppOwnInitializer

/**
 * The application's start-up entry: hands on to the app's own initializer. The privacy dialog is
 * the splash screen's, so nothing is shown from here.
 */
object AppInitializer {
    fun showPrivacyPolicyIfNeeded(app: Application) {
    }

    /**
     * app must be a BaseApplication, or the cast throws. onCreate runs before onAttach.
     */
    fun init(app: Application) {
        AppOwnInitializer.onCreate(app as BaseApplication)
        AppOwnInitializer.onAttach(app)
    }

    fun initInBackground(app: Application) {
    }
}
