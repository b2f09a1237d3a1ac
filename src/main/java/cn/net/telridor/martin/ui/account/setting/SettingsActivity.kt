/*
 * Runs the settings screen for both signed-in and signed-out users. bindData shows the account
 * actions, calls attachLifeCycle on the view model and observes its city and UI state, and also
 * listens for UserLogoutEvent on LiveEventBus. initView sets the fixed texts and binds each row to
 * a handler, and those handlers open web pages, the city picker or confirmation dialogs. Logout
 * and unregister go through SettingsViewModel. Its uiState is turned into showing or hiding the
 * loading dialog.
 */
package cn.net.telridor.martin.ui.account.setting

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import app.config.WebUrls
import app.config.UserManager
import app.location.LocationProvider
import app.util.ui.ToastUtils
import app.ui.visibility.hide
import app.ui.visibility.show
import cn.net.telridor.martin.utils.MartinRouter as WebPageOpener
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.net.telridor.martin.R
import cn.net.telridor.martin.event.UserLogoutEvent
import cn.net.telridor.martin.ui.BaseAppActivity
import com.blankj.utilcode.util.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class SettingsActivity : BaseAppActivity() {
    /**
     * viewModels() scopes the view model to this activity, so it outlives configuration changes.
     */
    private val viewModel: SettingsViewModel by viewModels()

    override fun getPageName(): String {
        return "设置页"
    }

    override fun bindData() {
        // Account actions are only shown to signed-in users
        if (UserManager.isLoggedIn()) {
            findViewById<TextView>(R.id.tv_logout).show()
            findViewById<LinearLayout>(R.id.user_unregister_container).show()
        }

        // attachLifeCycle subscribes the view model to SelectedCityChangedEvent with this activity
        // as owner, and until then cityLiveData only holds the city read when the view model was
        // created.
        viewModel.attachLifeCycle(this)
        viewModel.cityLiveData.observe(this) {
            onCityChanged(it)
        }
        viewModel.uiState.observe(this) {
            onUiStateChanged(it)
        }

        // The result of logout reaches the screen only through this bus event, because logout()
        // itself returns nothing.
        LiveEventBus.get(UserLogoutEvent::class.java).observe(this) {
            onUserLogout(it)
        }
    }

    /**
     * The observer is tied to this activity's lifecycle, so the toast, hide and finish run only
     * while it is active.
     */
    private fun onUserLogout(it: UserLogoutEvent) {
        ToastUtils.show(this, "退出登录成功")
        findViewById<TextView>(R.id.tv_logout).hide()
        finish()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "设置"
        findViewById<TextView>(R.id.tv_current_version).text = "v1.0.2"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(::onBackClick)
        findViewById<TextView>(R.id.tv_logout).setOnClickListener(::showLogoutDialog)
        findViewById<LinearLayout>(R.id.city_container).setOnClickListener(::onCityClick)
        findViewById<LinearLayout>(R.id.service_container).setOnClickListener(::onServiceClick)
        findViewById<LinearLayout>(R.id.private_container).setOnClickListener(::onPrivacyClick)
        findViewById<LinearLayout>(R.id.license_container).setOnClickListener(::onLicenseClick)
        findViewById<LinearLayout>(R.id.user_unregister_container).setOnClickListener(::onUnregisterClick)
    }

    /**
     * Every state other than IS_LOADING, null included, dismisses the dialog, so the IS_ERROR
     * posted after a failed unregister closes it.
     */
    private fun onUiStateChanged(it: BaseViewModel.UiState?) {
        if (it == BaseViewModel.UiState.IS_LOADING) {
            showLoadingDialog()
        } else {
            dismissLoadingDialog()
        }
    }



    /**
     * Confirming calls unregister and keeps the screen open, leaving it to uiState to show and
     * clear the loading dialog. Cancelling only closes the dialog.
     */
    private fun onUnregisterClick(view: View) {
        AlertDialog.Builder(this)
            .setTitle("确定注销账户？")
            .setMessage("注销后您的账户信息将被彻底删除！")
            .setPositiveButton("确认") { dialog, _ ->
                viewModel.unregister()
            }
            .setNegativeButton("取消") { _, _ ->
            }
            .show()
    }

    /**
     * A null city, which happens when LocationProvider had none, sets empty text on the TextView.
     */
    private fun onCityChanged(it: String?) {
        LogUtils.d(" ----", it)
        findViewById<TextView>(R.id.tv_current_city).text = it
    }

    private fun onLicenseClick(view: View) {
        WebPageOpener.open(this, WebUrls.getLicenseCenterUrl())
    }

    private fun onPrivacyClick(view: View) {
        WebPageOpener.open(this, WebUrls.getUserPermissionUrl())
    }

    private fun onServiceClick(view: View) {
        WebPageOpener.open(this, WebUrls.getDisclaimerUrl())
    }

    /**
     * Opens LocationProvider's city picker with this activity as the context.
     */
    private fun onCityClick(view: View) {
        LocationProvider.openCityPicker(this)
    }

    private fun showLogoutDialog(view: View) {
        AlertDialog.Builder(this)
            .setMessage("是否退出登录?")
            .setPositiveButton("确认") { dialog, _ ->
                viewModel.logout()
                // The screen closes right after logout is requested, without waiting for
                // UserLogoutEvent.
                this.finish()
            }
            .setNegativeButton("取消") { _, _ ->
            }
            .show()
    }

    /**
     * Sends the back arrow through the same path as the system back action.
     */
    private fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }


}
