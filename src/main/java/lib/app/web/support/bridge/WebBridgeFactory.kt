package lib.app.web.support.bridge

import app.web.bridge.WebViewDelegate

/** The web page a screen shows is the app's one web container. */
typealias WebController = WebViewDelegate

object WebBridgeFactory {
    /**
     * Each call gives a new delegate.
     */
    fun create(): WebController = WebViewDelegate()
}
