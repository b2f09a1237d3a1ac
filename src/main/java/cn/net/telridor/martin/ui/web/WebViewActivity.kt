/*
 * Hosts a web page inside a container view and links it to the rest of the app. The starting
 * intent gives the URL, title, user-agent choice and full-screen choice. bindData loads the page
 * and subscribes to bus events, and initView binds the web controller, whose callbacks drive the
 * progress bar, error view, title, link routing and file picking. Events that carry a page tag act
 * only when it equals webHelper.pageTag(), so open containers ignore each other's requests. A back
 * press checks the page's intercept flag first, then a 500 ms double-press exit, then web history.
 */
package cn.net.telridor.martin.ui.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.location.LocationProvider
import cn.briletia.gumpert.ecommerce.event.UpYunPicEvent
import cn.briletia.gumpert.locaiton.event.RequestLocationEvent
import cn.net.telridor.martin.R
import cn.net.telridor.martin.event.UserLoginEvent
import cn.net.telridor.martin.event.UserLogoutEvent
import cn.net.telridor.martin.event.WebAddCalenderRemindEvent
import cn.net.telridor.martin.event.WebPageOpenEvent
import cn.net.telridor.martin.event.WebShareContentUpdateEvent
import cn.net.telridor.martin.event.WebViewBackInterceptEvent
import cn.net.telridor.martin.model.beans.WebShareContent
import cn.net.telridor.martin.ui.BaseAppActivity
import cn.net.telridor.martin.utils.MartinRouter
import cn.net.telridor.martin.utils.calender.CalenderEvent
import cn.net.telridor.martin.utils.calender.CalenderUtil
import app.util.JsonUtils
import app.ui.visibility.hide as gone
import app.ui.visibility.show as visible
import lib.app.web.support.bridge.WebBridgeFactory
import lib.app.web.support.bridge.WebController
import lib.app.web.support.util.PicSelector
import lib.app.web.support.util.ShareDialogShower
import lib.app.web.support.util.ShareFactory
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.umeng.socialize.ShareAction

/**
 * 通用Web容器
 */
class WebViewActivity : BaseAppActivity() {

    /**
     * Set from WebViewBackInterceptEvent. While true, every back press from the back icon or the
     * system becomes a clickBackEvent for the page instead of navigating.
     */
    var needIntercept = false

    /**
     * Time of the last back press that did not leave, compared with the next press to detect a
     * double press.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Built by setupShare and null until the page sends share content.
     */
    private var shareAction: ShareAction? = null

    /**
     * Holds the page's callback from startFileChooser until onFileChosen answers it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private val webHelper: WebController = WebBridgeFactory.create()

    /**
     * Links the page opens are launched through here. Whatever the launched screen returns, the
     * page is reloaded.
     */
    private val startActivityLauncher = registerForActivityResult<Intent, androidx.activity.result.ActivityResult>(ActivityResultContracts.StartActivityForResult(), this::onActivityResultCallback)

    /**
     * Passes the single chosen content Uri, or null on cancel, to onFileChosen.
     */
    private var fileChooserLauncher = registerForActivityResult(ActivityResultContracts.GetContent(), this::onFileChosen)

    /** The reminder waiting for the calendar permissions; it is added once they are granted. */
    private var pendingCalenderEvent: CalenderEvent? = null

    /**
     * The reminder is added only if every requested permission was granted. The pending one is
     * dropped either way, so a denied request is not retried.
     */
    private val calenderPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        pendingCalenderEvent?.takeIf { granted.values.all { it } }?.let { CalenderUtil.addRemindEvent(this, it) }
        pendingCalenderEvent = null
    }

    private var url = ""

    companion object {
        /**
         * Keys read from the starting intent. All are optional, and without EXTRA_URL the
         * container loads nothing.
         */
        const val EXTRA_URL = "EXTRA_URL"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_ORIGIN_URI = "EXTRA_ORIGIN_URI"
        const val EXTRA_NEED_ORIGIN_UA = "EXTRA_NEED_ORIGIN_UA"
        const val EXTRA_NEED_FULL_SCREEN = "EXTRA_NEED_FULL_SCREEN"

        /** The page's function that getUploadedImages answers: it gets the picked images as JSON. */
        const val UPLOADED_IMAGES_CALLBACK = "getUploadedImagesCallback"
    }

    override fun getPageTitle() = "Web页"

    override fun getLayoutId() = R.layout.activity_webview

    override fun bindData() {
        val extraUrl = intent.getStringExtra(EXTRA_URL)
        // Without EXTRA_URL, url keeps its empty default.
        if (extraUrl != null) {
            url = extraUrl
            webHelper.loadUrl(url)
        }

        val originUri = intent.getStringExtra(EXTRA_ORIGIN_URI)
        if (originUri != null) {
            // Nothing is posted when no origin URI is given.
            LiveEventBus.get(WebPageOpenEvent::class.java).post(WebPageOpenEvent(originUri))
        }
        val title = intent.getStringExtra(EXTRA_TITLE)
        if (title != null) {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        // Observers are bound to this activity's lifecycle, so they stop with it and need no
        // manual removal.
        LiveEventBus.get(UserLoginEvent::class.java).observe(this, this::onUserLogin)
        LiveEventBus.get(UserLogoutEvent::class.java).observe(this, this::onUserLogout)
        LiveEventBus.get(WebViewBackInterceptEvent::class.java).observe(this, this::onBackInterceptEvent)
        LiveEventBus.get(WebShareContentUpdateEvent::class.java).observe(this, this::onShareContentUpdate)
        LiveEventBus.get(UpYunPicEvent::class.java).observe(this, this::onUpYunPic)
        LiveEventBus.get(WebAddCalenderRemindEvent::class.java).observe(this, this::onAddCalenderRemind)
        LiveEventBus.get(RequestLocationEvent::class.java).observe(this, this::onRequestLocation)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Close leaves at once with RESULT_OK, skipping the intercept flag and the web history
            // that onBackPressed checks.
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
        val needFullScreen = intent.getBooleanExtra(EXTRA_NEED_FULL_SCREEN, false)
        // Full screen hides the title bar. The page can switch it later through
        // onFullScreenChange.
        applyTitleBar(needFullScreen)
        initWebView()
    }

    override fun needImmersionBar(): Boolean {
        return false
    }

    private fun initWebView() {
        val needOriginUa = intent.getBooleanExtra(EXTRA_NEED_ORIGIN_UA, false)

        val container = findViewById<FrameLayout>(R.id.webview_container)
        webHelper.bind(
            this,
            this,
            needOriginUa,
            container
        ) {
            // Load start and error swap the progress bar and error view, so only one of them
            // shows.
            onError {
                findViewById<ProgressBar>(R.id.progress_bar).gone()
                findViewById<View>(R.id.error_container).visible()
            }
            onLoadStart {
                findViewById<ProgressBar>(R.id.progress_bar).visible()
                findViewById<View>(R.id.error_container).gone()
            }
            onTitle { title ->
                findViewById<TextView>(R.id.tv_title).text = title
            }
            onLoadFinish {
                findViewById<ProgressBar>(R.id.progress_bar).gone()
            }
            // Opened links go through the app router into a new screen instead of loading here.
            // The second argument is ignored.
            onUrlOpen { openUrl,_->
                val intent = MartinRouter.createIntent(this@WebViewActivity,openUrl)
                startActivityLauncher.launch(intent)
            }
            onFullScreenChange {
                applyTitleBar(it)
            }
            onProgress {
                findViewById<ProgressBar>(R.id.progress_bar).progress = it
            }
            // The callback is answered later in onFileChosen.
            onFileChooser {
                    callBack,fileChooseParams ->
                startFileChooser(callBack,fileChooseParams)
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // An active intercept swallows the press before the timing check, so lastBackPressTime is
        // not updated.
        if (consumeBackIntercept()) return
        val now = System.currentTimeMillis()
        // Two presses within 500 ms leave regardless of history. For example, presses at 1000 and
        // 1400 ms leave, while presses at 1000 and 1600 ms go back twice.
        if (now - lastBackPressTime < 500) {
            super.onBackPressed()
            return
        }
        lastBackPressTime = now
        if (webHelper.canGoBack()) {
            webHelper.goBack()
            // After any history step the close icon shows, giving a one-tap exit from deeper
            // pages.
            findViewById<ImageView>(R.id.iv_close).visible()
        } else {
            // With no history left, the activity finishes with RESULT_OK, the same result as the
            // close button.
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The controller is released before the base teardown.
        webHelper.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        webHelper.onPause()
    }

    override fun onResume() {
        super.onResume()
        webHelper.onResume()
    }
    private fun onActivityResultCallback(result: ActivityResult) {
        // The result's content is not read; any return triggers a reload.
        webHelper.reload()
    }

    /**
     * 登录态发生变化
     */
    private fun onUserLogin(event: UserLoginEvent) {
        // Login and logout are handled the same way: the page is refreshed.
        webHelper.refresh()
    }

    private fun onUserLogout(event: UserLogoutEvent) {
        webHelper.refresh()
    }

    private fun onBackInterceptEvent(event: WebViewBackInterceptEvent) {
        // Only an event whose tag matches this page takes effect.
        if(event.pageTag == webHelper.pageTag()){
            needIntercept = event.needIntercept
            // goBackNow runs the normal back path right away with the new flag. Clearing the flag
            // and asking to go back in the same event therefore navigates in one step.
            if(event.goBackNow){
                onBackPressed()
            }
        }
    }

    private fun onShareContentUpdate(event: WebShareContentUpdateEvent) {
        if(event.pageTag == webHelper.pageTag()){
            setupShare(event.webShareContent, event.shareNow)
        }
    }

    private fun onAddCalenderRemind(event: WebAddCalenderRemindEvent) {
        if(event.pageTag == webHelper.pageTag()){
            // With permission the reminder is added directly. Otherwise it waits in
            // pendingCalenderEvent for the permission callback, and a second request before the
            // answer replaces it.
            if (CalenderUtil.hasPermission(this)) {
                CalenderUtil.addRemindEvent(this, event.calenderEvent)
            } else {
                pendingCalenderEvent = event.calenderEvent
                calenderPermissionLauncher.launch(CalenderUtil.PERMISSIONS)
            }
        }
    }

    private fun onRequestLocation(event: RequestLocationEvent) {
        if(event.pageTag == webHelper.pageTag()){
            LocationProvider.startLocating(this)
        }
    }

    /**
     * 需要拦截返回时发送 clickBackEvent 并消费返回事件
     */
    private fun consumeBackIntercept():Boolean{
        if(needIntercept){
            // The page receives clickBackEvent and decides what to do, while the activity stays on
            // screen.
            webHelper.trackEvent("clickBackEvent")
            return true
        }
        return false
    }

    private fun setupShare(content:WebShareContent,shareNow:Boolean){
        // Each update replaces the share action, so the icon always shares the latest content.
        findViewById<ImageView>(R.id.iv_share).visible()
        shareAction = ShareFactory.create(this, content)
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            shareAction?.let {
                ShareDialogShower.show(it, supportFragmentManager)
            }
        }
        // shareNow also opens the dialog at once, besides arming the icon.
        if(shareNow){
            shareAction?.let {
                ShareDialogShower.show(it, supportFragmentManager)
            }
        }
    }

    private fun onUpYunPic(event: UpYunPicEvent) {
        // The picked images reach the page as a single JSON string argument to
        // UPLOADED_IMAGES_CALLBACK. This handler does not check a page tag.
        PicSelector.open(this, event.maxCount) { images ->
            webHelper.handleJsInvoke(UPLOADED_IMAGES_CALLBACK, arrayOf(JsonUtils.toJson(images)))
        }
    }

    private fun startFileChooser(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams) {
        this.filePathCallback = callback
        var input = params.acceptTypes?.firstOrNull()
        if (input == null) {
            input = "*/*"
        }
        if (input.isEmpty()) {
            input = "*/*"
        }
        fileChooserLauncher.launch(input.toString())
    }

    private fun onFileChosen(uri: Uri?) {
        if (uri != null) {
            filePathCallback?.onReceiveValue(arrayOf(uri))
        } else {
            // Cancel still answers the page, with an empty array.
            filePathCallback?.onReceiveValue(arrayOf())
        }
    }

    private fun applyTitleBar(need: Boolean) {
        // need is the full-screen request: without it the title bar shows, which resets the
        // immersion state and uses a dark status bar font; hiding it restores the default setup.
        if (!need) {
            findViewById<View>(R.id.title_container).visible()
            ImmersionBar.with(this).reset()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
        } else {
            findViewById<View>(R.id.title_container).gone()
            ImmersionBar.with(this).reset()
            initImmersionBar()
        }
    }

}
