/*
 * Closes the ad dialog when its animation ends. The dismiss is posted to the dialog's content
 * container, so it runs on a later pass of the UI thread's message loop rather than inside the
 * animation callback.
 */
package app.main.dialog.ad;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.net.telridor.martin.ui.main.dialog.AdDialog;

import app.anim.SimpleAnimationListener;

import org.jetbrains.annotations.NotNull;

public final class AdDialogAnimationListener extends SimpleAnimationListener {

    public final AdDialog dialog;

    public AdDialogAnimationListener(AdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(@NotNull Animation animation) {
        ((RelativeLayout)dialog.getView().findViewById(cn.net.telridor.martin.R.id.content_container)).post(() -> {
            AdDialogAnimationListener.dismissAdDialog(dialog);
        });
    }

    public static final void dismissAdDialog(AdDialog dialog) {
        // Dismissing with state loss allowed lets the dialog close even after its host has saved
        // instance state.
        dialog.dismissAllowingStateLoss();
    }
}
