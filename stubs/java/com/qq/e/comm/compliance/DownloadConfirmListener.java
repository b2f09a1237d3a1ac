// Stand-in for the GDT (Tencent) ad SDK, which can't be had here: asked before an app ad's download.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    /** Returns whether the download may start. */
    boolean onDownloadConfirm(Activity activity, String appName);
}
