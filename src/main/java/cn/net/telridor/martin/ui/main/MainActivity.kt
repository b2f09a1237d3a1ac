/*
 * Hosts the main pager of tabs, which come from AppConfigManager. loadTabs runs in bindData and
 * again on each AppConfigReadyEvent. If the tab list has entries, it fills the adapter and tab
 * layout; if not, it shows an error view whose retry button fetches the config again. The activity
 * also attaches the dialog delegate to its lifecycle, needs two back presses to exit and switches
 * tabs from a new intent's extra.
 */
package cn.net.telridor.martin.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import cn.net.telridor.martin.R
import cn.net.telridor.martin.event.AppConfigReadyEvent
import cn.net.telridor.martin.model.beans.MainPageTabType
import cn.net.telridor.martin.ui.BaseAppActivity
import cn.net.telridor.martin.ui.main.adapter.MainPageTabAdapter
import com.blankj.utilcode.util.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import app.config.AppConfigManager
import app.main.dialog.MainTabIcons
import app.ad.AdConfigStore
import app.core.threading.AppCoroutines
import core.sdk.base.helper.ImmersionHelper
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : BaseAppActivity() {

    companion object {
        const val jumpToTabExtra = "EXTRA_JUMP_TO_TAB"

        const val reloadUrlExtra = "EXTRA_RELOAD_URL"

        const val needReloadExtra = "EXTRA_NEED_RELOAD"
    }

    private val pagerAdapter = MainPageTabAdapter(supportFragmentManager, lifecycle)

    override fun getPageTitle() = "主页"

    override fun getLayoutId() = R.layout.activity_main

    override fun bindData() {
        loadTabs()
        // An observer added after ON_CREATE still receives the events up to the current state, so
        // the delegate's ON_CREATE handler runs here.
        lifecycle.addObserver(MainPageDialogDelegate(this))
        LiveEventBus.get(AppConfigReadyEvent::class.java).observe(this) {
            onAppConfigReady(it)
        }

        LogUtils.d(AdConfigStore.adIds()["ad_inter"])
    }

    override fun initView() {
        // Swiping is turned off, so only code changes the page. Up to five pages on each side of
        // the current one stay alive.
        view_pager.isUserInputEnabled = false
        view_pager.offscreenPageLimit = 5
        view_pager.adapter = pagerAdapter

        tv_retry.setOnClickListener { onRetryClick(it) }
    }

    /**
     * The first back press sets this flag, and a second press while it is set finishes the
     * activity. For example: a press at 0 s shows the toast, a press at 1.5 s exits, and a press
     * at 2.5 s shows the toast again because the coroutine cleared the flag at 2 s.
     */
    private var exitPending = false

    override fun onBackPressed() {
        hideSoftInput()
        if (exitPending) {
            finish()
        } else {
            exitPending = true
            AppCoroutines.launch {
                delay(2000)
                exitPending = false
            }
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
        }
    }

    override fun needImmersionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionHelper.setup(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only a MainPageTabType extra changes the page. A tab the adapter doesn't hold gives a
        // negative index and is ignored.
        when (val tab = intent?.extras?.getSerializable(jumpToTabExtra)) {
            is MainPageTabType -> {
                val index = pagerAdapter.indexOfTab(tab)
                if (index >= 0) view_pager.setCurrentItem(index, false)
            }
            else -> {}
        }
    }

    private fun onRetryClick(view: View) {
        AppConfigManager.fetchConfig()
    }

    private fun onAppConfigReady(event: AppConfigReadyEvent) {
        loadTabs()
    }

    private fun loadTabs() {
        // An empty list is treated like a failure: the error view shows. A list with entries hides
        // the error view.
        AppConfigManager.getTabList().takeIf { it.isNotEmpty() }?.let { tabs ->
            pagerAdapter.updateTabs(tabs)
            MainTabIcons.setupTabs(tabs, view_pager, tab_layout)

            error_container.visibility = View.GONE
        } ?: run {
            showError()
        }
    }

    private fun showError() {
        error_container.visibility = View.VISIBLE
    }

}
