package nebulae.download

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import app.ad.player.AdWebViewClient
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.gumpert.advertisment.util.download.DownloadApkUtil

/**
 * A page ad (h5 source): its page shown in the item, a tapped link opened through the router, and
 * an app the page offers downloaded, with each step of the download told to the user.
 */
object DownloadStateHandler {

    fun showAd(container: ViewGroup, ad: NebulaeAd, listener: NativeExpressListener) {
        val webView = WebView(container.context)
        // The client is set before loadUrl so the first page's links already go through it.
        webView.webViewClient = AdWebViewClient(container)
        // Any download the page starts is handed to DownloadApkUtil, which reports its steps for
        // this ad.
        webView.setDownloadListener { url, _, _, _, _ -> DownloadApkUtil.download(url, AppDownloadCallback(ad)) }
        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        webView.loadUrl(ad.target_url)
        // Exposure is reported as soon as loading starts, not when the page has finished.
        listener.onAdExposed(AdProviderType.Nebula.value, NebulaeNativeAd(ad, AdProviderType.Nebula.value))
    }

    /**
     * Uses the manager's context, so no activity is needed; like any Toast it must be made on a
     * thread with a Looper.
     */
    private fun tell(ad: NebulaeAd, state: String) {
        Toast.makeText(NebulaeManager.context(), "${ad.title} $state", Toast.LENGTH_SHORT).show()
    }

    /**
     * Static for Java callers; the handler is passed in explicitly.
     */
    @JvmStatic
    fun handleDownloadStart(handler: DownloadStateHandler, ad: NebulaeAd) = handler.tell(ad, "开始下载")

    @JvmStatic
    fun handleDownloadFinish(handler: DownloadStateHandler, ad: NebulaeAd) = handler.tell(ad, "下载完成，点击通知安装")

    @JvmStatic
    fun handleInstallStart(handler: DownloadStateHandler, ad: NebulaeAd) = handler.tell(ad, "正在安装")

    @JvmStatic
    fun handleInstallFinish(handler: DownloadStateHandler, ad: NebulaeAd) = handler.tell(ad, "安装完成")
}
