/*
 * Clickable text span for the agreement dialog: a tap opens the URL from WebUrls' getDisclaimerUrl
 * via the app router with the dialog's context, and the text is drawn in the passed colour with no
 * underline.
 */
package app.splash.agreement;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.config.WebUrls;
import cn.net.telridor.martin.utils.MartinRouter;

import org.jetbrains.annotations.NotNull;

public final class UserAgreementSpan extends ClickableSpan {

    /**
     * The dialog supplies the router's context at tap time, not at construction.
     */
    public final AgreementDialog agreementDialog;
    public final int color;

    public UserAgreementSpan(AgreementDialog agreementDialog, int color) {
        this.agreementDialog = agreementDialog;
        this.color = color;
    }

    @Override
    public void onClick(@NotNull View widget) {
        MartinRouter activityRouter = MartinRouter.INSTANCE;
        Context context = agreementDialog.getContext();
        activityRouter.open(context, WebUrls.instance.getDisclaimerUrl());
    }

    @Override
    public void updateDrawState(@NotNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
