package app.ui.visibility;

import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Runs the callback on the first global layout pass and then stops listening.
 */
public final class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Function0<Unit> callback;

    public final ViewTreeObserver observer;

    public OneShotLayoutListener(ViewTreeObserver observer, Function0<Unit> callback) {
        this.observer = observer;
        this.callback = callback;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    @RequiresApi(16)
    public void onGlobalLayout() {
        // Unregisters before invoking, so a layout triggered by the callback cannot run it a
        // second time.
        this.observer.removeOnGlobalLayoutListener(this);
        // The observer given must still be alive when layout fires, or the removal above throws
        // IllegalStateException.
        this.callback.invoke();
    }
}
