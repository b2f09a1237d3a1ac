/*
 * Clickable span for LoginActivity text. When tapped, it opens the disclaimer URL from WebUrls
 * through MartinRouter, and it is drawn in the given color without an underline.
 */
package app.ui.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.net.telridor.martin.ui.account.login.LoginActivity;

import app.config.WebUrls;
import cn.net.telridor.martin.utils.MartinRouter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UserAgreementSpan extends ClickableSpan
{

    public final LoginActivity activity;

    /**
     * A resolved ARGB color value handed directly to TextPaint.setColor, not a resource id.
     */
    public final int linkColor;

    public UserAgreementSpan(LoginActivity activity, int linkColor)
    {
        super();
        this.activity = activity;
        this.linkColor = linkColor;
    }

    @Override
    public void onClick(@NotNull View widget)
    {
        Intrinsics.checkNotNullParameter(widget, "widget");
        MartinRouter.INSTANCE.open(activity, WebUrls.instance.getDisclaimerUrl());
    }

    @Override
    public void updateDrawState(@NotNull TextPaint ds)
    {
        Intrinsics.checkNotNullParameter(ds, "ds");
        // This replaces ClickableSpan's default of using the paint's link color and underlining
        // the text.
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }
}
