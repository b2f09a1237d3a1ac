/*
 * Turns a URL into the Intent that shows it and starts it. createIntent parses the URL and asks
 * screenIntent for an app screen only when the scheme is exactly "martin"; an unknown host, or any
 * other scheme, falls through to WebViewActivity carrying the full URL. Every open variant,
 * including the RouterHelper.Router override, runs createIntent and then startActivity.
 */
package cn.net.telridor.martin.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.router.RouterHelper
import cn.net.telridor.martin.ui.account.login.LoginActivity
import cn.net.telridor.martin.ui.account.message.MessageActivity
import cn.net.telridor.martin.ui.account.setting.SettingsActivity
import cn.net.telridor.martin.ui.web.WebViewActivity

/**
 * The app's router: a URL of the app's own scheme (martin://login, martin://settings, ...) opens
 * the screen it names; any other URL opens in the app's web page.
 */
object MartinRouter : RouterHelper.Router {
    const val SCHEME = "martin"
    const val LOGIN_URL = "$SCHEME://login"

    /**
     * Returns this same object.
     */
    val router get() = this

    /** The screen the URL names, or the web page showing it. */
    fun createIntent(context: Context, url: String): Intent {
        val uri = Uri.parse(url)
        if (uri.scheme == SCHEME) {
            screenIntent(context, uri)?.let { return it }
        }
        return Intent(context, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, url)
    }

    /**
     * The activity serves as the Context, and the Uri is turned back into its string form.
     */
    fun obtainIntent(activity: Activity, uri: Uri): Intent = createIntent(activity, uri.toString())

    fun open(context: Context, url: String) {
        // An empty URL starts nothing.
        if (url.isEmpty()) return
        val intent = createIntent(context, url)
        // Starting an activity from a non-Activity context (an Application or Service) requires a
        // new task, or the platform throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun openActivity(context: Context, url: String) = open(context, url)

    fun navigate(activity: Activity, url: String) = open(activity, url)

    /**
     * The flag is not used, and true is returned whenever open returns without throwing.
     */
    override fun open(context: Context, url: String, flag: Int): Boolean {
        open(context, url)
        return true
    }

    /**
     * Maps the host to a screen class; the path and query play no part in the choice.
     */
    private fun screenIntent(context: Context, uri: Uri): Intent? {
        val screen: Class<out Activity> = when (uri.host) {
            "login" -> LoginActivity::class.java
            "messages" -> MessageActivity::class.java
            "settings" -> SettingsActivity::class.java
            else -> return null
        }
        return Intent(context, screen)
    }
}
