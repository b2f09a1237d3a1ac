package ad.csj.callback;

import com.bykv.vk.openvk.TTAppDownloadListener;

import app.util.AdLogger;

/**
 * The download of an app that a CSJ reward video advertises; only logged.
 */
public final class CsjRewardDownloadListener implements TTAppDownloadListener {

    /**
     * No slot id is kept here, so log lines from different reward slots look the same.
     */
    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        AdLogger.instance.log("激励视频下载完成: " + appName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        AdLogger.instance.log("激励视频安装完成: " + appName);
    }
}
