// Stand-in for Umeng's share SDK (not served): a share builds an Android ACTION_SEND with the text
// and opens the system chooser.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

public class ShareAction {
    private final Activity activity;
    private String subject = "";
    private String text = "";

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, subject));
    }
}
