package app.ui.visibility;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Runs the callback on the first global layout pass and then stops listening.
 */
public final class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Function0<Unit> callback;

    public final View view;

    public OneShotLayoutListener(View view, Function0<Unit> callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    @RequiresApi(16)
    public void onGlobalLayout() {
        // Unregisters before invoking, so a layout triggered by the callback cannot run it a
        // second time.
        // The view's observer is read now: one taken before the view was attached is dead by then.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.callback.invoke();
    }
}
