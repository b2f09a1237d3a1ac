/*
 * Gives each screen a fixed start-up order (setContentView, optional status bar, initView, then
 * bindData) so subclasses can look up views in initView; page time is reported to Umeng between
 * onResume and onPause under getPageTitle, which defaults to the class's simple name. A single
 * loading dialog is created lazily and reused.
 */
package cn.net.telridor.martin.ui

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import app.umeng.UmengManager
import com.gyf.immersionbar.ImmersionBar

/**
 * The app's screens: the layout, the status bar, then initView and bindData; each page's visits
 * are counted under its name.
 */
abstract class BaseAppActivity : AppCompatActivity() {
    /**
     * Created on the first showLoadingDialog and kept for the activity's life; it is not
     * cancellable, so only dismissLoadingDialog closes it.
     */
    private var loadingDialog: ProgressDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun bindData()

    open fun getPageName(): String = javaClass.simpleName

    open fun getPageTitle(): String = getPageName()

    open fun needImmersionBar(): Boolean = true

    open fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    /** The screen that a back from here returns to, if any. */
    open fun getHomeActivityClass(): Class<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        if (needImmersionBar()) initImmersionBar()
        initView()
        bindData()
    }

    override fun onResume() {
        super.onResume()
        // Start and end both use getPageTitle, so an override must return the same value in both
        // calls.
        UmengManager.onPageStart(this, getPageTitle())
    }

    override fun onPause() {
        super.onPause()
        UmengManager.onPageEnd(this, getPageTitle())
    }

    fun findCachedView(id: Int): View? = findViewById(id)

    fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Does nothing when no view has focus.
        currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    @Suppress("DEPRECATION")
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(this).apply {
                setMessage("加载中…")
                setCancelable(false)
            }
        }
        loadingDialog?.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }
}
