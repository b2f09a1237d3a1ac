/*
 * Logs an advertised app's finished download and install for a CSJ banner, each message prefixed
 * with the banner's slot id so entries from different slots can be told apart.
 */
package ad.csj.callback;

import cn.briletia.core.cjs.provider.CsjProviderBanner;
import cn.briletia.core.listener.BannerListener;

import com.bykv.vk.openvk.TTAppDownloadListener;

import app.util.AdLogger;

/**
 * The download of an app that a CSJ banner advertises; only logged.
 */
public final class CsjBannerDownloadListener implements TTAppDownloadListener {
    /**
     * Prefix of every log line this listener writes.
     */
    private final String slotId;

    /**
     * Of the three arguments, only the slot id is stored.
     */
    public CsjBannerDownloadListener(CsjProviderBanner banner, String slotId, BannerListener listener) {
        this.slotId = slotId;
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // The message carries the app's name; the byte count and the file name are not logged.
        AdLogger.instance.log(slotId + " 下载完成: " + appName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        AdLogger.instance.log(slotId + " 安装完成: " + appName);
    }
}
