package app.ad.sdk.gdt.download

import app.util.AdLogger
import cn.briletia.core.listener.BannerListener
import com.qq.e.comm.compliance.DownloadConfirmListener

/** A GDT app ad's download: the user's tap on the ad is the confirmation. */
object DownloadConfirmListeners {
    @JvmStatic
    fun create(listener: BannerListener): DownloadConfirmListener = DownloadConfirmListener { _, appName ->
        AdLogger.log("开始下载: $appName")
        // Always true, whatever the app: no separate prompt is shown, because the tap is the
        // confirmation.
        true
    }
}
