/*
 * Runs the launch screen. Once the privacy agreement is handled, it starts config and location
 * loading, shows a splash ad with a three-second skip countdown, and then leaves for the guide, a
 * redirect URL or the main screen. The countdown end, the skip button and the companion's
 * skipSplash all reach one exit, navigateAfterSplash, which guards itself with isFinishing.
 * redirectUrl is read only at exit time, so bindData has to set it before then.
 */
package cn.net.telridor.martin.ui.splash

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent

import cn.briletia.gumpert.common.utils.StringUtils
import cn.net.telridor.martin.R
import cn.net.telridor.martin.ui.BaseAppActivity
import cn.net.telridor.martin.ui.guide.GuideActivity
import cn.net.telridor.martin.ui.main.MainActivity

import com.gyf.immersionbar.ImmersionBar

import core.app.main.module.PermissionManager
import core.app.main.module.bar.StatusBarHelper
import app.config.AppConfigManager
import app.splash.SplashAdListener
import app.splash.agreement.AgreementDialog
import app.ad.AdConfigStore
import ads.interstitial.SplashAdHelper
import app.location.LocationProvider
import cn.net.telridor.martin.utils.MartinRouter
import app.util.DeviceInfo
import app.util.storage.prefs.getPreference
import app.ui.visibility.show

import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseAppActivity() {
    private var countdownAnimator: ValueAnimator? = null
    private var redirectUrl = ""
    private var hasRedirectUrl = false

    private fun navigateAfterSplash() {
        // The countdown, the skip button and the ad's own end all lead here; only the first leaves.
        if (isFinishing) return
        // Cancelling stops further countdown updates, so a skip tap cannot cause a second exit
        // when the counter reaches zero.
        countdownAnimator?.cancel()
        // 跳转引导页或主页
        val versionCode = getPreference("PREF_LAST_SHOW_GUIDE_VERSION", 0)
        if (versionCode < DeviceInfo.getVersionCode(this)) {
            openGuide();
        } else {
            navigateToRedirectOrMain()
        }
    }

    // 打开引导页
    private fun openGuide() {
        startActivity(Intent(this@SplashActivity, GuideActivity::class.java))
        finish()
    }

    // 打开首页
    private fun openMain() {
        val intentToMainActivity = Intent(this@SplashActivity, MainActivity::class.java)
        // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity and removes activities
        // above it, instead of stacking a new instance.
        intentToMainActivity.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intentToMainActivity)
        finish()
    }

    // 跳转至特定链接或启动首页
    private fun navigateToRedirectOrMain() {
        if (StringUtils.isEmpty(redirectUrl)) {
            openMain()
        } else {
            MartinRouter.open(this, redirectUrl)
        }
        // finish runs on both branches, so the splash never stays in the back stack under the
        // opened page.
        finish()
    }

    // 初始化开机阶段各SDK
    private fun initSdks() {
        AppConfigManager.fetchConfig()
        LocationProvider.loadOnce()
        setupAdView()
    }

    private fun setupAdView() {
        jump_out.setOnClickListener {
            //直接跳出去
            navigateAfterSplash()
        }

        AdConfigStore.SplashLogo.configureImageFormat(logo_container)
        fl_ad.show()
        SplashAdHelper.loadSplash(
            this, fl_ad,
            SplashAdListener(this)
        )
        // The countdown starts right after the ad load is requested, within the same call.
        startCountdown()
    }

    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        // The value animates from 3 down to 0 over 3000 ms. Nonzero values show as the number
        // before the skip label, and 0 shows the bare label.
        val animator = ValueAnimator.ofInt(3, 0)
        animator.duration = 3000
        // The listener runs on every animation frame, so the same value is written many times. The
        // first frame that yields 0 calls the exit, which cancels the animator.
        animator.addUpdateListener {
            val animatedValue = it.animatedValue
            jump_out.text = if (animatedValue == 0) "跳过" else "$animatedValue 跳过"
            if (animatedValue == 0) {
                navigateAfterSplash()
            }
        }
        countdownAnimator = animator
        countdownAnimator?.start()
    }

    private fun showPrivacyDialog() {
        val privacyDialog = AgreementDialog(this)
        // Any dismissal, whatever the user chose, requests permissions and starts the SDKs, so the
        // splash flow continues from here.
        privacyDialog.setOnDismissListener {
            PermissionManager.requestAllPermissionIfNeeded(this@SplashActivity)
            initSdks()
        }
        privacyDialog.show()
    }

    /**
     * 是否需要隐私协议？
     */
    override fun initView() {
        //已经同意隐私协议
        if (PermissionManager.allPermissionGranted(this)) {
            initSdks()
        } else {
            // Without all permissions, initSdks is delayed until the agreement dialog is
            // dismissed.
            showPrivacyDialog()
        }
    }

    override fun bindData() {
        // A missing extra becomes an empty string, which navigateToRedirectOrMain treats as no
        // redirect and opens the main screen.
        redirectUrl = intent.getStringExtra(extraRedirectUrlKey) ?: ""
        hasRedirectUrl = !StringUtils.isEmpty(redirectUrl)

    }

    override fun initImmersionBar() {
        StatusBarHelper.setStatusBar(this)
        ImmersionBar.with(this)
            .statusBarDarkFont(true) //状态栏字体是深色，不写默认为亮色
            .init()
    }

    override fun getPageName(): String {
        return "开机屏"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun getHomeActivityClass(): Class<*>? {
        return null
    }

    companion object {
        const val extraRedirectUrlKey = "EXTRA_REDIRECT_URL"
        const val extraPermissionRequestedKey = "EXTRA_PERMISSION_REQUESTED"

        /** Leaves the splash for the guide, the redirect URL or the main screen. */
        @JvmStatic
        fun skipSplash(activity: SplashActivity) = activity.navigateAfterSplash()
    }
}
