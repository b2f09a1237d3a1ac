// Stand-in for the share SDK's panel (Umeng share is not served): opens the share at once.
package lib.app.web.support.util;

import androidx.fragment.app.FragmentManager;

import com.umeng.socialize.ShareAction;

public final class ShareDialogShower {
    private ShareDialogShower() {
    }

    public static void show(ShareAction action, FragmentManager fragmentManager) {
        action.open();
    }
}
