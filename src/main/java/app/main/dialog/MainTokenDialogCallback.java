/*
 * Handles taps on the main page token dialog: a logged-in user is routed to the tapped target and
 * the dialog closes, while a guest is sent to login and the dialog stays open. Closing the dialog
 * reports to the main page dialog queue.
 */
package app.main.dialog;

import cn.net.telridor.martin.ui.main.MainPageDialogDelegate;
import cn.net.telridor.martin.ui.main.dialog.MainPageDialogQueue;
import cn.net.telridor.martin.widget.dialog.AppTokenDialog;

import app.config.UserManager;
import cn.net.telridor.martin.utils.MartinRouter;

import org.jetbrains.annotations.NotNull;

public final class MainTokenDialogCallback implements AppTokenDialog.TokenDialogCallBack {

    public final MainPageDialogDelegate dialogDelegate;
    public final AppTokenDialog tokenDialog;

    public MainTokenDialogCallback(MainPageDialogDelegate dialogDelegate, AppTokenDialog tokenDialog) {
        this.dialogDelegate = dialogDelegate;
        this.tokenDialog = tokenDialog;
    }

    @Override
    public void onTargetClick(@NotNull String target) {
        if (UserManager.INSTANCE.isLoggedIn()) {
            MartinRouter.INSTANCE.open(dialogDelegate.getActivity(), target);
            tokenDialog.dismiss();
        } else {
            // The dialog is not dismissed here, so after logging in the user can tap the target
            // again.
            UserManager.INSTANCE.login(dialogDelegate.getActivity());
        }
    }

    @Override
    public void onDismiss() {
        MainPageDialogQueue.INSTANCE.onDialogClosed();
    }
}
