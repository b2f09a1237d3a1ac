package app.main.dialog;

import cn.briletia.core.listener.InterListener;
import cn.net.telridor.martin.ui.main.MainPageDialogDelegate;

import ads.interstitial.InterstitialAdManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interstitial callbacks for the main page. Every event uses the interface default except
 * onInterLoaded, which shows the ad.
 */
public final class MainInterListener implements InterListener {

    public final MainPageDialogDelegate dialogDelegate;

    public MainInterListener(MainPageDialogDelegate dialogDelegate) {
        this.dialogDelegate = dialogDelegate;
    }

    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String message) {
        InterListener.DefaultImpls.onLoadSuccess(this, providerType, message);
    }

    @Override
    public void onError(@NotNull String providerType) {
        InterListener.DefaultImpls.onError(this, providerType);
    }

    @Override
    public void onClicked(@NotNull String providerType) {
        InterListener.DefaultImpls.onClicked(this, providerType);
    }

    @Override
    public void onExposed(@NotNull String providerType) {
        InterListener.DefaultImpls.onExposed(this, providerType);
    }

    @Override
    public void onStartRequest(@Nullable String providerType) {
        InterListener.DefaultImpls.onStartRequest(this, providerType);
    }

    @Override
    public void onSkipped(@NotNull String providerType) {
        InterListener.DefaultImpls.onSkipped(this, providerType);
    }

    @Override
    public void onFinished(@NotNull String providerType) {
        InterListener.DefaultImpls.onFinished(this, providerType);
    }

    /**
     * The default runs first. Then the loaded interstitial is shown at once on the delegate's
     * activity. This is the only place that triggers display.
     */
    @Override
    public void onInterLoaded(@NotNull String providerType) {
        InterListener.DefaultImpls.onInterLoaded(this, providerType);
        // Assumes the delegate's activity is still present when the load finishes.
        InterstitialAdManager.instance.showInterstitial(dialogDelegate.getActivity());
    }

    @Override
    public void onInterEnd(@NotNull String providerType) {
        InterListener.DefaultImpls.onInterEnd(this, providerType);
    }

    @Override
    public void onInterClosed(@NotNull String providerType) {
        InterListener.DefaultImpls.onInterClosed(this, providerType);
    }

    @Override
    public void onInterClicked(@NotNull String providerType) {
        InterListener.DefaultImpls.onInterClicked(this, providerType);
    }

    @Override
    public void onInterShown(@NotNull String providerType) {
        InterListener.DefaultImpls.onInterShown(this, providerType);
    }

    @Override
    public void onInterCached(@NotNull String providerType) {
        InterListener.DefaultImpls.onInterCached(this, providerType);
    }

    @Override
    public void onClosed(@NotNull String providerType) {
        InterListener.DefaultImpls.onClosed(this, providerType);
    }
}
