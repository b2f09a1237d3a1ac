/*
 * A missing push_target_url becomes an empty string, which is still passed on.
 */
package cn.net.telridor.martin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.net.telridor.martin.ui.splash.SplashActivity
import cn.net.telridor.martin.utils.MartinRouter

/** Opens a pushed URL: through the splash when asked for, else at once. */
class RedirectActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("push_target_url") ?: ""
        // need_show_splash defaults to false, so only an explicit true goes through the splash.
        if (intent.getBooleanExtra("need_show_splash", false)) {
            startActivity(Intent(this, SplashActivity::class.java).putExtra(SplashActivity.extraRedirectUrlKey, url))
        } else {
            MartinRouter.open(this, url)
        }
        // Finishes on both paths, so this activity does not stay in the back stack.
        finish()
    }
}
