package core.sdk.base.ad.web

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

/** Makes the plain web views that show an ad's HTML. */
class WebViewFactory private constructor(private val context: Context) {
    /**
     * Each call gives a new WebView on the context passed to create, with scripts on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun createWebView(): WebView = WebView(context).apply { settings.javaScriptEnabled = true }

    companion object {
        @JvmStatic
        fun create(context: Context) = WebViewFactory(context)
    }
}
