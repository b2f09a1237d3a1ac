/*
 * Shows the user agreement prompt. The first reminder string gets two clickable, accent-coloured
 * titles that open the agreement and privacy pages, and the second reminder string is shown plain.
 * Cancel ends the process, and agree dismisses the dialog.
 */
package app.splash.agreement;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.briletia.gumpert.common.utils.dialog.BaseDialog;
import cn.net.telridor.martin.R;

import org.jetbrains.annotations.Nullable;

public final class AgreementDialog extends BaseDialog {

    public AgreementDialog(@Nullable Context context) {
        super(context);
    }

    public AgreementDialog(@Nullable Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initElements() {
        TextView staticContentView = findViewById(R.id.tv_static_content);
        TextView remoteContentView = findViewById(R.id.tv_remote_content);
        TextView cancelView = findViewById(R.id.tv_cancel);
        TextView agreeView = findViewById(R.id.tv_agree);

        Resources resources = getContext().getResources();
        int color = resources.getColor(cn.briletia.core.R.color.colorAccent);
        String remindContent1 = resources.getString(R.string.private_remind_content1);
        String remindContent2 = resources.getString(R.string.private_remind_content2);

        staticContentView.setText(buildAgreementText(remindContent1, color));
        // LinkMovementMethod is what makes the ClickableSpans in the text react to taps; without
        // it the titles would only be coloured.
        staticContentView.setMovementMethod(LinkMovementMethod.getInstance());
        remoteContentView.setText(remindContent2);


        cancelView.setOnClickListener(AgreementDialog::exitApp);
        agreeView.setOnClickListener(view -> dismissDialog(this, view));

        initWindow();
        super.initElements();
    }

    @Override
    public void show() {
        super.show();
        // The cancel flags are set after the base show, so neither back nor a tap outside closes
        // the dialog; only the two buttons act.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static final void exitApp(View view) {
        // Ends the whole process with status 0, not just the dialog.
        System.exit(0);
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_user_agreement;
    }

    public static final void dismissDialog(AgreementDialog dialog, View view) {
        dialog.dismiss();
    }

    private SpannableString buildAgreementText(String text, int color) {
        SpannableString spannableString = new SpannableString(text);
        // indexOf gives the first match or -1; a missing title gets no span, and only the first
        // occurrence of each title is linked.
        int index = text.indexOf("《用户服务协议》");
        // The end is index + 8, the length of the bracketed title including both brackets; for
        // example, a title found at 12 is linked over 12 to 20 exclusive.
        if (index >= 0) spannableString.setSpan(new UserAgreementSpan(this, color), index, index + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        index = text.indexOf("《隐私政策》");
        // Same scheme with the 6-character privacy title: found at 30, it covers 30 to 36.
        if (index >= 0) spannableString.setSpan(new PrivacyPolicySpan(this, color), index, index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
