/*
 * Configures the app process: attachBaseContext makes main-thread and uncaught exceptions get
 * logged instead of ending the app. onCreate gives each secondary process its own WebView data
 * directory before the privacy-policy step, and SDK setup is handed to AppInitializer through the
 * base class's foreground and background hooks.
 */
package cn.net.telridor.martin

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import cn.briletia.gumpert.common.base.BaseApplication
import com.tencent.smtt.sdk.WebView
import framework.core.app.startup.AppInitializer

class MartinApplication : BaseApplication() {

    /**
     * 不要在这里做任何复杂操作，这里是整个APP启动过程的第一个被调用的函数
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // 主线程消息循环抛出异常后重新进入循环，避免应用崩溃
        Handler(mainLooper).post {
            while (true) {
                try {
                    Looper.loop()
                } catch (throwable: Throwable) {
                    Log.d("崩溃信息", "Looper.loop(): ${throwable.printStackTrace()}")
                }
            }
        }
        Thread.setDefaultUncaughtExceptionHandler { _, e ->
            Log.d("崩溃信息", "UncaughtExceptionHandler: ${e.printStackTrace()}")
        }
    }

    override fun onCreate() {
        super.onCreate()
        configureWebViewDataDirectory()
        AppInitializer.showPrivacyPolicyIfNeeded(this)
    }

    /**
     * WebView的多进程支持
     */
    private fun configureWebViewDataDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = processName(this, Process.myPid())
            // Only processes whose name differs from the package name get a suffix, so they don't
            // share the main process's WebView directory.
            if (BaseApplication.CONTEXT.packageName != processName) { //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    override fun initSdk() {
        AppInitializer.init(this)
    }

    override fun initSdkInBackground() {
        AppInitializer.initInBackground(this)
    }

}
