// Stand-in for the share SDK's glue (Umeng share is not served): a page's share content becomes a
// ShareAction with its title, description and link.
package lib.app.web.support.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;

import cn.net.telridor.martin.model.beans.WebShareContent;

public final class ShareFactory {
    private ShareFactory() {
    }

    public static ShareAction create(Activity activity, WebShareContent content) {
        return new ShareAction(activity).withSubject(content.getTitle())
                .withText(content.getTitle() + "\n" + content.getDescription() + "\n" + content.getUrl());
    }
}
