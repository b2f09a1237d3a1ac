/*
 * Hosts a pooled web view as a tab page. The fragment takes a WebViewDelegate from WebViewPool
 * when it is constructed, attaches it to webview_container and loads mUrl in onViewCreated, and
 * returns it to the pool in onDestroyView. Page callbacks switch the loading and error overlays
 * and update the progress text. Links the page opens are routed to other screens, and returning
 * from one makes the delegate process its back URL. Login, logout, user-info and city events
 * refresh the page, and share events for this delegate's page tag open a share dialog while the
 * tab is resumed.
 */
package cn.net.telridor.martin.ui.web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Lifecycle

import cn.net.telridor.martin.R
import cn.net.telridor.martin.event.UserInfoChangedEvent
import cn.net.telridor.martin.event.UserLoginEvent
import cn.net.telridor.martin.event.UserLogoutEvent
import cn.net.telridor.martin.event.WebShareContentUpdateEvent
import cn.net.telridor.martin.ui.BaseAppFragment
import cn.net.telridor.martin.utils.MartinRouter

import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent

import app.util.Logger
import app.ui.visibility.hide
import app.ui.visibility.show

import app.web.bridge.WebViewDelegate
import app.web.bridge.WebViewPool

import lib.app.web.support.util.ShareDialogShower
import lib.app.web.support.util.ShareFactory

import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus

class WebTabFragment : BaseAppFragment() {


    /**
     * Acquired when the fragment is constructed, before any view exists; onViewCreated replaces it
     * once onDestroyView has released it.
     */
    private var mWebViewDelegate: WebViewDelegate = WebViewPool.INSTANCE.acquire()  //WebView 代理
    /**
     * URL to load; starts empty, is set by setUrl or restored in onCreate, and is read on every
     * initial load or retry.
     */
    private var mUrl: String
    /**
     * Registered as a field so it exists before the fragment is created, as the Activity Result
     * API requires; the callback ignores the result code.
     */
    private val mJumpOutContract: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            mWebViewDelegate.processBackUrl()
        }

    companion object {
        // 参数
        const val RESTORE_URL = "RESTORE_URL"
    }

    init {
        mUrl = ""
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_web_tab
    }

    override fun getPageName(): String = "权益卡Tab页"


    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a URL saved by onSaveInstanceState is restored; with no saved state, the value from
        // setUrl or the empty default stays.
        savedInstanceState?.get(RESTORE_URL)?.let {
            mUrl = it as String
        }
    }

    override fun initView() {
        // The loading overlay and its spinner start visible until onProgress reaches 80 or an
        // error occurs.
        requireView().findViewById<View>(R.id.loading_container)
            .findViewById<ContentLoadingProgressBar>(R.id.progress_bar).show()
        requireView().findViewById<View>(R.id.loading_container).show()
        requireView().findViewById<View>(R.id.error_container).apply {
            // Tapping the error overlay retries with the current mUrl and swaps back to the
            // loading overlay.
            setOnClickListener {
                mWebViewDelegate.loadUrl(mUrl)
                requireView().findViewById<View>(R.id.loading_container).show()
                requireView().findViewById<View>(R.id.error_container).hide()
            }
        }
    }

    override fun bindData() {
        initEventListener()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(RESTORE_URL, mUrl)
    }

    private fun initEventListener() {
        // Observed with this fragment as owner, so the listeners follow its lifecycle; all four
        // account and city events reload the current page.
        LiveEventBus.get(UserLoginEvent::class.java).observe(this) {
            mWebViewDelegate.refresh()
        }
        LiveEventBus.get(UserLogoutEvent::class.java).observe(this) {
            mWebViewDelegate.refresh()
        }
        LiveEventBus.get(UserInfoChangedEvent::class.java).observe(this) {
            mWebViewDelegate.refresh()
        }
        LiveEventBus.get(SelectedCityChangedEvent::class.java).observe(this) {
            mWebViewDelegate.refresh()
        }
        LiveEventBus.get(WebShareContentUpdateEvent::class.java).observe(this) { event ->
            if (event.pageTag != mWebViewDelegate.pageTag) {
                return@observe
            }
            activity?.run {
                // The dialog opens only when shareNow is set and the fragment is RESUMED;
                // otherwise the event has no effect here.
                if (event.shareNow && this@WebTabFragment.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    // 现在立即分享
                    val action = ShareFactory.create(this, event.webShareContent)
                    ShareDialogShower.show(action, childFragmentManager)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view created again takes a delegate of its own: the last one went back to the pool.
        if (!WebViewPool.inUseDelegates.contains(mWebViewDelegate)) mWebViewDelegate = WebViewPool.INSTANCE.acquire()
        initWebView()
        Logger.debug("AppWebViewPool","onViewCreated $mWebViewDelegate")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Returns the delegate to the pool; a later view recreation acquires another.
        WebViewPool.INSTANCE.release(mWebViewDelegate)
        Logger.debug("AppWebViewPool","onDestroyView $mWebViewDelegate")
    }

    override fun onPause() {
        super.onPause()
        mWebViewDelegate.onPause()
        Logger.debug("AppWebViewPool","onPause $mWebViewDelegate")
    }

    override fun onResume() {
        super.onResume()
        mWebViewDelegate.onResume()
        Logger.debug("AppWebViewPool","onResume $mWebViewDelegate")
    }
    /**
     * Only stores the URL, which is loaded at the next initWebView or error retry, so it must be
     * called before the view is created to become the first page loaded.
     */
    fun setUrl(url: String) {
        mUrl = url
    }

    private fun initWebView() {
        Logger.debug("WebTabFragment", "initWebView : $this  Url : $mUrl")
        activity?.apply {
            // With no activity, nothing is attached or loaded; the trailing block registers the
            // page callbacks.
            mWebViewDelegate.attach(
                this,
                this@WebTabFragment,
                false,
                requireView().findViewById<FrameLayout>(R.id.webview_container)
            ) {
                onPageStarted {
                    // A new page load resets the overlays: loading shown, error hidden.
                    requireView().findViewById<View?>(R.id.loading_container)?.show()
                    requireView().findViewById<View?>(R.id.loading_container)
                        ?.findViewById<ContentLoadingProgressBar?>(R.id.progress_bar)?.show()
                    requireView().findViewById<View?>(R.id.error_container)?.hide()
                }
                onError {
                    // Loading is hidden so only the error overlay shows and can be tapped to
                    // retry.
                    requireView().findViewById<View?>(R.id.error_container)?.show()
                    requireView().findViewById<View?>(R.id.loading_container)?.hide()
                }
                onPageFinished {
                    // Finishing leaves the loading overlay alone; onProgress hides it at 80 or
                    // above.
                    requireView().findViewById<View?>(R.id.error_container)?.hide()
                }
                onOpenUri { uri: Uri, _: String ->
                    mJumpOutContract.launch(
                        MartinRouter.router.obtainIntent(
                            requireActivity(),
                            uri
                        )
                    )
                }
                onProgress { progress: Int ->
                    if (progress >= 80) {
                        requireView().findViewById<View>(R.id.loading_container)
                            ?.findViewById<ContentLoadingProgressBar>(R.id.progress_bar)?.hide()
                        requireView().findViewById<View?>(R.id.loading_container)?.hide()
                    }
                    requireView().findViewById<TextView?>(R.id.tv_progress)?.text =
                        progress.toString()
                }
            }
            // Loaded only after attach has registered the callbacks above.
            mWebViewDelegate.loadUrl(mUrl)
            Logger.debug("WebTabFragment", "startLoadPage : $this  Url : $mUrl")
        }
    }

}
