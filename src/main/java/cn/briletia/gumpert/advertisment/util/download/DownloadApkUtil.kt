/*
 * Downloads an APK into the app's external downloads directory and leads the user from download to
 * install through notifications. download checks the install permission, then downloadAPK runs the
 * transfer in a coroutine. The coroutine updates a RemoteViews progress notification on the main
 * thread and then swaps it for a tappable finish notification. Tapping sends a broadcast to
 * DownloadApkBroadcastReceiver, which opens the installer on the saved file and registers
 * installReceiver to report the install. downloadPath, downloadJob, callBack and notifyViews
 * describe one download at a time, so a new download replaces the previous path, job and callback.
 */
package cn.briletia.gumpert.advertisment.util.download

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider

import cn.briletia.gumpert.advertisment.R
import cn.briletia.gumpert.advertisment.SatelLinkManager

import lib.sdk.advert.app.notification.helper.NotificationHelper
import app.core.threading.AppCoroutines
import app.util.Logger


import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.net.URL

/**
 * 下载apk的工具类
 */
object DownloadApkUtil {
    //下载中的通知
    private var notifyViews: RemoteViews? = null
    /**
     * Path of the newest download; the tap receiver, the install check and the cancel action all
     * read it, so they act only on the latest download.
     */
    private var downloadPath = ""
    private var downloadJob: Job? = null
    private var callBack: DownloadCallBack? = null

    /**
     * Registered only after the finish notification is tapped, and it unregisters itself on the
     * first event for the matching package. A PACKAGE_REPLACED for that package also unregisters
     * it but does not call onInstalled.
     */
    private val installReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the package of the downloaded apk counts; other installs leave the receiver on.
            val downloaded = context.packageManager.getPackageArchiveInfo(downloadPath, 0)?.packageName
            if (intent.data?.schemeSpecificPart != downloaded) return
            if (TextUtils.equals("android.intent.action.PACKAGE_ADDED", intent.action)) {
                callBack?.onInstalled()
            }
            SatelLinkManager.context().unregisterReceiver(this)
        }
    }

    private fun showStartNotification() {
        NotificationHelper.showStart(SatelLinkManager.context())
    }

    /**
     * 下载完成后，显示可以进行安装的通知栏提示
     */
    private fun showFinishNotification() {
        // The action and the notification id extra let the nested receiver open the installer and
        // dismiss this notification.
        val downloadClickIntent = Intent(SatelLinkManager.context(), DownloadApkBroadcastReceiver::class.java)
        downloadClickIntent.action = "notification_clicked"
        downloadClickIntent.putExtra(DownloadApkBroadcastReceiver.EXTRA_DOWNLOAD_APK, NotificationHelper.NOTIFICATION_ID)
        val pendingIntent = PendingIntent.getBroadcast(SatelLinkManager.context(), 0, downloadClickIntent, 0)

        // notifyViews must already exist from createProgressNotification, which downloadAPK calls
        // before the transfer. The same layout hides its progress bar and shows the finish text.
        notifyViews!!.setTextViewText(R.id.tv_custom_notify_finish, "\u4e0b\u8f7d\u5b8c\u6210\uff0c\u8bf7\u70b9\u51fb\u8fdb\u884c\u5b89\u88c5")
        notifyViews!!.setViewVisibility(R.id.pb_custom_notify, View.GONE)
        notifyViews!!.setViewVisibility(R.id.tv_custom_notify_finish, View.VISIBLE)
        NotificationHelper.notify(SatelLinkManager.context(), "", "", notifyViews, "chat", pendingIntent)


    }

    /**
     * 注册应用安装广播
     */
    private fun registerInstallReceiver() {
        // These broadcasts carry the package name in a package: data URI, so the filter needs that
        // data scheme to match them.
        val installFilter = IntentFilter()
        installFilter.addAction("android.intent.action.PACKAGE_ADDED")
        installFilter.addAction("android.intent.action.PACKAGE_REPLACED")
        installFilter.addDataScheme("package")

        SatelLinkManager.context().registerReceiver(installReceiver, installFilter)


    }

    private fun createProgressNotification() {
        notifyViews = RemoteViews(SatelLinkManager.context().packageName, R.layout.view_custom_notify)
        notifyViews!!.setViewVisibility(R.id.pb_custom_notify, View.VISIBLE)
        NotificationHelper.notify(SatelLinkManager.context(), "", "", notifyViews, "chat", null)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun requestInstallPermission() {
        val packageURI = Uri.parse("package:" + SatelLinkManager.context().packageName)
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        SatelLinkManager.context().startActivity(intent)
    }

    private fun downloadAPK(webUrl: String, back: DownloadCallBack?) {
        // Only one transfer runs at a time: an active earlier job is cancelled, and its callback
        // is replaced.
        if (downloadJob?.isActive == true) downloadJob?.cancel()
        callBack = back
        downloadPath =
            "${SatelLinkManager.context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)}/${System.currentTimeMillis()}.apk"
        Logger.debug("download", downloadPath)
        // A failed download (no network, bad address) takes its progress notification away.
        downloadJob = AppCoroutines.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            Logger.debug("download", "下载失败: $e")
            (SatelLinkManager.context().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .cancel(NotificationHelper.NOTIFICATION_ID)
        }) {
            withContext(Dispatchers.Main) {
                showStartNotification()
                createProgressNotification()
            }
            // 写入文件并按百分比刷新通知栏进度
            val connection = URL(webUrl).openConnection()
            // contentLength is -1 when the server sends no length, and in that case progress stays
            // 0 throughout.
            val total = connection.contentLength
            var downloaded = 0L
            var lastProgress = -1
            connection.getInputStream().use { input ->
                File(downloadPath).outputStream().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var read = input.read(buffer)
                    while (read != -1) {
                        output.write(buffer, 0, read)
                        downloaded += read
                        // Long arithmetic avoids overflow on large files. The notification is
                        // refreshed only when the whole percent changes; for example, with a total
                        // of 2,000,000 bytes, 510,000 bytes gives 25, and it stays 25 until
                        // 520,000 gives 26.
                        val progress = if (total > 0) (downloaded * 100 / total).toInt() else 0
                        if (progress != lastProgress) {
                            lastProgress = progress
                            withContext(Dispatchers.Main) {
                                setProgressBar(progress)
                            }
                        }
                        read = input.read(buffer)
                    }
                }
            }
            withContext(Dispatchers.Main) {
                showFinishNotification()
                back?.onDownloadFinish()
            }
        }
        // Runs on the caller's thread right after the launch, before any bytes arrive, so it is
        // reported even when the download later fails.
        back?.onDownloadStart()
    }

    /**
     * 对下载过程进行的总入口，如果创建了工作协程，先取消
     */
    fun download(url: String, back: DownloadCallBack?) {
        // On Android O and later, the download does not start at all without install permission;
        // below O it starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val canInstall = SatelLinkManager.context().packageManager.canRequestPackageInstalls()
            if (canInstall) {
                downloadAPK(url, back)
            } else {
                requestInstallPermission()
            }
        } else {
            downloadAPK(url, back)
        }
    }

    private fun setProgressBar(progress: Int) {
        // Progress updates are skipped while notifications are disabled, but the file is still
        // written.
        if (NotificationHelper.isEnabled(SatelLinkManager.context())) {
            notifyViews!!.setProgressBar(R.id.pb_custom_notify, 100, progress, false)
            NotificationHelper.notify(SatelLinkManager.context(), "", "", notifyViews, "chat", null)
        }
    }

    /**
     * 创建安装应用的Intent
     */
    fun createInstallIntent(filePath: String): Intent? {
        val file = File(filePath)

        if (!file.exists()) return null

        val intent = Intent(Intent.ACTION_VIEW)
        val uri = getFileUri(file)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // From Android N the installer receives a content URI, and these flags let it read that
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //授予读写uri权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")

        return intent
    }

    /**
     * Android 7.0以上的安装需要用ContentProvider来获取Uri
     */
    private fun getFileUri(file: File): Uri {
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 将file转化为Uri
            val context = SatelLinkManager.context()
            // The authority has to match a FileProvider declared for this package, or
            // getUriForFile throws IllegalArgumentException.
            val authority = context.packageName + ".SatelLinkProvider"
            uri = FileProvider.getUriForFile(context, authority, file)
        } else {
            uri = Uri.fromFile(file)
        }
        return uri
    }


    class DownloadApkBroadcastReceiver : BroadcastReceiver() {

        /**
         * 接收下载完成后的广播
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // -1 marks an intent without the id extra, so no notification is cancelled in that
            // case.
            val notificationId = intent.getIntExtra(EXTRA_DOWNLOAD_APK, -1)

            if (notificationId != -1) {
                // Dismiss the notification after the user taps it
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .cancel(notificationId)
            }

            //如果接收到的跟安装相关，点击进行安装
            if ("notification_clicked" == action) {
                val installIntent = createInstallIntent(downloadPath)
                if (installIntent != null) {
                    context.startActivity(installIntent)
                }
                // The install receiver is registered only when a callback exists, because its only
                // effect is to call onInstalled.
                if (callBack != null) {
                    callBack!!.onNotificationClick()
                    registerInstallReceiver()
                }
            }

            // Cancels any running transfer and deletes the file, which may be only partly written.
            if ("notification_cancelled" == action) {
                downloadJob?.cancel()
                val file = File(downloadPath)
                if (file.exists()) {
                    file.delete()
                }
            }

        }

        companion object DownloadReceiverCompanion {
            const val EXTRA_DOWNLOAD_APK = "downloadApk"
        }
    }


    /**
     * Callbacks come in this order: onDownloadStart when the transfer is launched, then
     * onDownloadFinish on the main thread after the file is written, then onNotificationClick when
     * the finish notification is tapped, and finally onInstalled when that package is added.
     */
    interface DownloadCallBack {
        fun onDownloadStart()

        fun onDownloadFinish()

        fun onNotificationClick()

        fun onInstalled()
    }
}
