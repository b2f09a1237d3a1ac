// Stand-in for the CSJ (Pangle) ad SDK, which can't be had here: an app ad's download progress.
package com.bykv.vk.openvk;

public interface TTAppDownloadListener {
    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
