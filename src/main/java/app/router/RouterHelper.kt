package app.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.briletia.gumpert.common.router.RouterFlags

/**
 * Opens a URL through the app's router once one is registered; until then, and for a third-party
 * page, the outside browser opens it.
 */
object RouterHelper {
    /** The app's router: opens the screen a URL names; false when it names none. */
    interface Router {
        fun open(context: Context, url: String, flag: Int): Boolean
    }

    private var router: Router? = null

    fun register(router: Router) {
        this.router = router
    }

    fun open(context: Context, url: String, flag: Int) {
        // An empty URL opens nothing.
        if (url.isEmpty()) return
        // Third-party pages skip the router; a router that returns false, or no router, falls
        // through to the browser.
        if (flag != RouterFlags.FLAG_THIRD_PARTY_PAGE && router?.open(context, url, flag) == true) return
        // Throws ActivityNotFoundException when no app handles the URL.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Asks for in-app display, so the router gets the first try.
     */
    fun openUrl(context: Context, url: String) = open(context, url, RouterFlags.FLAG_SHOW_IN_APP)
}
