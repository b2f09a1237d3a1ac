/*
 * Reacts to splash ad events for the splash activity: each event first runs the SplashListener
 * default implementation, and two of them also leave the splash. An error hides the fl_ad frame
 * and then calls skipSplash, while onSplashClosed calls skipSplash without touching the frame. The
 * splash activity is the only state held.
 */
package app.splash;

import android.widget.FrameLayout;

import cn.briletia.core.listener.SplashListener;
import cn.net.telridor.martin.R;
import cn.net.telridor.martin.ui.splash.SplashActivity;

import app.ui.visibility.ViewVisibility;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splash ad callbacks. The splash is skipped both when no ad comes (an error) and when the splash
 * ad closes; only the first skip leaves.
 */
public final class SplashAdListener implements SplashListener {

    /**
     * Both the cached view lookup for fl_ad and the static skipSplash call take this activity.
     */
    public final SplashActivity splashActivity;

    public SplashAdListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClosed(@NotNull String providerType) {
        // onClosed only runs the default and does not leave the splash; leaving is done in
        // onSplashClosed.
        SplashListener.DefaultImpls.onClosed(this, providerType);
    }

    /** No ad, or it failed: the splash moves on. */
    @Override
    public void onError(@Nullable String msg) {
        SplashListener.DefaultImpls.onError(this, msg);
        FrameLayout frameLayout = (FrameLayout) splashActivity.findCachedView(R.id.fl_ad);
        // The ad frame is hidden before skipSplash is called, not after.
        ViewVisibility.hide(frameLayout);
        SplashActivity.skipSplash(splashActivity);
    }

    @Override
    public void onClicked(@NotNull String providerType) {
        SplashListener.DefaultImpls.onClicked(this, providerType);
    }

    @Override
    public void onExposed(@NotNull String providerType) {
        SplashListener.DefaultImpls.onExposed(this, providerType);
    }

    @Override
    public void onStartRequest(@Nullable String providerType) {
        SplashListener.DefaultImpls.onStartRequest(this, providerType);
    }

    @Override
    public void onSkipped(@NotNull String providerType) {
        SplashListener.DefaultImpls.onSkipped(this, providerType);
    }

    @Override
    public void onFinished(@NotNull String providerType) {
        SplashListener.DefaultImpls.onFinished(this, providerType);
    }

    @Override
    public void onSplashStart(@NotNull String providerType) {
        SplashListener.DefaultImpls.onSplashStart(this, providerType);
    }

    @Override
    public void onSplashEnd(@NotNull String providerType) {
        SplashListener.DefaultImpls.onSplashEnd(this, providerType);
    }

    @Override
    public void onSplashClicked(@NotNull String providerType) {
        // A splash click only runs the default; it does not skip the splash.
        SplashListener.DefaultImpls.onSplashClicked(this, providerType);
    }

    @Override
    public void onSplashClosed(@NotNull String providerType) {
        // Besides the default, closing also leaves the splash, the same as on an error.
        SplashListener.DefaultImpls.onSplashClosed(this, providerType);
        SplashActivity.skipSplash(splashActivity);
    }

    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String message) {
        SplashListener.DefaultImpls.onLoadSuccess(this, providerType, message);
    }
}
