package app.web.bridge

import android.net.Uri
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.util.Logger
import cn.briletia.gumpert.common.base.BaseApplication
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject
import java.util.UUID

/**
 * One web page: an X5 web view with the app's clients and its JS bridge, shown in the container a
 * screen attaches it to. Pooled by WebViewPool, so the view is built on the application context.
 */
class WebViewDelegate {
    /** What the screen does on the page's events; set in the attach/bind block. */
    class Callback {
        /**
         * Every hook starts as a no-op, so events the screen does not set are ignored.
         */
        private var pageStarted: () -> Unit = {}
        private var pageFinished: () -> Unit = {}
        private var error: () -> Unit = {}
        private var progress: (Int) -> Unit = {}
        private var title: (String) -> Unit = {}
        private var fullScreen: (Boolean) -> Unit = {}
        /**
         * By default the chooser is answered at once with an empty array, which ends the page's
         * file request with no file.
         */
        private var fileChooser: (ValueCallback<Array<Uri>>, WebChromeClient.FileChooserParams) -> Unit = { callback, _ ->
            callback.onReceiveValue(arrayOf())
        }
        /**
         * Stays null when the screen sets no router; openLink then loads the link in this view.
         */
        internal var openUri: ((Uri, String) -> Unit)? = null

        fun onPageStarted(block: () -> Unit) { pageStarted = block }
        /**
         * Aliases: each pair of setters writes the same hook, so the last one called wins.
         */
        fun onLoadStart(block: () -> Unit) { pageStarted = block }
        fun onPageFinished(block: () -> Unit) { pageFinished = block }
        fun onLoadFinish(block: () -> Unit) { pageFinished = block }
        fun onError(block: () -> Unit) { error = block }
        fun onProgress(block: (Int) -> Unit) { progress = block }
        fun onTitle(block: (String) -> Unit) { title = block }
        fun onFullScreenChange(block: (Boolean) -> Unit) { fullScreen = block }
        fun onFileChooser(block: (ValueCallback<Array<Uri>>, WebChromeClient.FileChooserParams) -> Unit) { fileChooser = block }
        fun onOpenUri(block: (Uri, String) -> Unit) { openUri = block }
        /**
         * Same hook as onOpenUri, with the arguments swapped.
         */
        fun onUrlOpen(block: (String, Uri) -> Unit) { openUri = { uri, url -> block(url, uri) } }

        fun onPageStarted() = pageStarted()
        fun onPageFinished() = pageFinished()
        fun onPageError() = error()
        fun onProgressChanged(newProgress: Int) = progress(newProgress)
        fun onReceivedTitle(text: String) = title(text)
        fun setFullScreen(full: Boolean) = fullScreen(full)
        fun onShowFileChooser(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams) = fileChooser(callback, params)
    }

    /**
     * A new value for every delegate, handed to the bridge and kept across recycle.
     */
    val pageTag: UUID = UUID.randomUUID()

    private var activity: FragmentActivity? = null
    private var callback = Callback()
    private var url = ""

    private val webView: WebView = WebView(BaseApplication.getInstance()).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClientImpl(this@WebViewDelegate)
        webChromeClient = WebChromeClientImpl(this@WebViewDelegate)
        addJavascriptInterface(WebBridge(pageTag), JS_OBJECT_NAME)
    }

    private val jsCallback = JsCallbackAdapter(this)

    fun pageTag(): UUID = pageTag

    /** Puts the page into the container and takes the screen's callbacks. */
    fun attach(activity: FragmentActivity, owner: LifecycleOwner, needOriginUa: Boolean, container: FrameLayout, block: Callback.() -> Unit) {
        this.activity = activity
        // The previous screen's hooks are replaced, not merged.
        callback = Callback().apply(block)
        // Built from the default UA each time, so repeated attaches do not stack the mark. With
        // needOriginUa, whatever string was set last stays.
        if (!needOriginUa) {
            webView.settings.userAgentString = WebSettings.getDefaultUserAgent(activity) + " " + USER_AGENT_MARK
        }
        // Removes the view from any old parent first, because addView throws for a view that still
        // has one.
        detach()
        container.addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        Logger.debug("WebViewDelegate", "attach $this to $owner")
    }

    fun bind(activity: FragmentActivity, owner: LifecycleOwner, needOriginUa: Boolean, container: FrameLayout, block: Callback.() -> Unit) =
        attach(activity, owner, needOriginUa, container, block)

    fun loadUrl(url: String) {
        this.url = url
        webView.loadUrl(url)
    }

    fun canGoBack(): Boolean = webView.canGoBack()

    fun goBack() = webView.goBack()

    fun reload() = webView.reload()

    /** Loads the page's URL again, e.g. after the session changed. */
    fun refresh() {
        // With no URL set, the current page is reloaded instead.
        if (url.isEmpty()) webView.reload() else webView.loadUrl(url)
    }

    /** Back from a link opened out of this page: the page's URL is the view's again, reloaded. */
    fun processBackUrl() {
        // The URL the view shows now becomes the one refresh loads; a null keeps the old one.
        url = webView.url ?: url
        webView.reload()
    }

    /** Tells the page of an app event by calling its function of that name. */
    fun trackEvent(event: String) = jsCallback.onJsInvoke(event)

    /** Calls the page's JS function with the given arguments. */
    fun handleJsInvoke(method: String, params: Array<Any>) {
        // Each argument becomes a JS literal: strings are quoted, other values use their JSON
        // text, and anything JSONObject.wrap rejects becomes null. For example, ["a", 2] gives
        // "a",2.
        val args = params.joinToString(",") { JSONObject.wrap(it)?.let { v -> if (v is String) JSONObject.quote(v) else v.toString() } ?: "null" }
        // The guard skips the call when the page has no such function; the result is ignored.
        webView.evaluateJavascript("javascript:window.$method && window.$method($args)", null)
    }

    fun onPause() = webView.onPause()

    fun onResume() = webView.onResume()

    /** Kept by the pool for the next page: detached, emptied, with no screen's callbacks. */
    fun recycle() {
        // Resets the state but keeps the view alive for reuse; release is what destroys it.
        detach()
        callback = Callback()
        url = ""
        // Loading about:blank drops the old page's content before the next use.
        webView.loadUrl("about:blank")
    }

    fun release() {
        detach()
        // Destroyed after it leaves its parent; the delegate cannot be used afterwards.
        webView.destroy()
    }

    fun destroy() = release()

    /** Out of the screen it was attached to. */
    private fun detach() {
        (webView.parent as? ViewGroup)?.removeView(webView)
        activity = null
    }

    /** Opens a link the user followed: through the screen's router when it has one, else here. */
    private fun openLink(link: String) {
        val open = callback.openUri
        if (open != null) open(Uri.parse(link), link) else webView.loadUrl(link)
    }

    companion object {
        /** The name pages call the bridge by: window.martin.getCityInfo(), ... */
        const val JS_OBJECT_NAME = "martin"
        const val USER_AGENT_MARK = "Martin"

        /**
         * Static accessors to private state, for Java callers.
         */
        @JvmStatic
        fun getActivity(delegate: WebViewDelegate): FragmentActivity? = delegate.activity

        @JvmStatic
        fun getCallback(delegate: WebViewDelegate): Callback = delegate.callback

        @JvmStatic
        fun setUrl(delegate: WebViewDelegate, url: String) {
            delegate.url = url
        }

        /**
         * Goes through openLink, so the screen's router gets the link first. Unlike the instance
         * loadUrl, this leaves url unchanged.
         */
        @JvmStatic
        fun loadUrl(delegate: WebViewDelegate, url: String) = delegate.openLink(url)
    }
}
