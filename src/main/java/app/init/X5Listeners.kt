package app.init

import app.util.Logger
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener

/** Logs the X5 core's download and install. */
class WebBridgeFactory : TbsListener {
    /**
     * The code is logged as received; its meaning belongs to the X5 SDK.
     */
    override fun onDownloadFinish(code: Int) = Logger.debug("X5", "onDownloadFinish $code")

    override fun onInstallFinish(code: Int) = Logger.debug("X5", "onInstallFinish $code")

    override fun onDownloadProgress(progress: Int) = Logger.debug("X5", "onDownloadProgress $progress")
}

/** Logs whether the X5 core or the system web view serves pages. */
class WebController : QbSdk.PreInitCallback {
    /**
     * Only logs; nothing waits for init to finish.
     */
    override fun onCoreInitFinished() = Logger.debug("X5", "onCoreInitFinished")

    override fun onViewInitFinished(isX5: Boolean) = Logger.debug("X5", "onViewInitFinished x5=$isX5")
}

/** Logs the end of the web view's pre-initialisation. */
class WebBinder : QbSdk.PreInitCallback {
    /**
     * The "preInit" prefix tells these lines apart from WebController's, which log the same
     * callbacks.
     */
    override fun onCoreInitFinished() = Logger.debug("X5", "preInit onCoreInitFinished")

    override fun onViewInitFinished(isX5: Boolean) = Logger.debug("X5", "preInit onViewInitFinished x5=$isX5")
}
