/*
 * Relays the download library's lifecycle callbacks for one ad. Each callback writes a log entry
 * under the "appdownload" tag, then hands the same ad to the matching handler on the shared
 * DownloadStateHandler instance.
 */
package nebulae.download;

import cn.briletia.core.nebulae.model.bean.NebulaeAd;
import cn.briletia.gumpert.advertisment.util.download.DownloadApkUtil;

import app.util.AdLogger;

public final class AppDownloadCallback implements DownloadApkUtil.DownloadCallBack {

    /**
     * The ad passed unchanged to every state handler below.
     */
    public final NebulaeAd ad;

    public AppDownloadCallback(NebulaeAd nebulaeAd) {
        this.ad = nebulaeAd;
    }

    /**
     * A notification click is logged and reported as the start of installation, not as a click.
     */
    @Override
    public void onNotificationClick() {
        AdLogger.instance.log("appdownload", "onInstallStart");
        DownloadStateHandler.handleInstallStart(DownloadStateHandler.INSTANCE, ad);
    }

    @Override
    public void onDownloadStart() {
        AdLogger.instance.log("appdownload", "onDownLoadStart");
        DownloadStateHandler.handleDownloadStart(DownloadStateHandler.INSTANCE, ad);
    }

    @Override
    public void onInstalled() {
        AdLogger.instance.log("appdownload", "onInstallFinish");
        DownloadStateHandler.handleInstallFinish(DownloadStateHandler.INSTANCE, ad);
    }

    @Override
    public void onDownloadFinish() {
        AdLogger.instance.log("appdownload", "onDownLoadFinish");
        DownloadStateHandler.handleDownloadFinish(DownloadStateHandler.INSTANCE, ad);
    }
}
