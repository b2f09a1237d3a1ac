/*
 * Reacts to interstitial ad events on the main page by passing each event to the InterListener
 * default implementation. Once an ad reports it has loaded, it also asks the interstitial manager
 * to show it in the activity held by the main page dialog delegate. The delegate is the only
 * state, and it is read only when an ad loads.
 */
package app.main.dialog;

import cn.briletia.core.listener.InterListener;
import cn.net.telridor.martin.ui.main.MainPageDialogDelegate;

import ads.interstitial.InterstitialAdManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interstitial callbacks for the main page. Every event uses the interface default except
 * onLoaded, which shows the ad.
 */
public final class MainInterListener implements InterListener {

    /**
     * Gives access to the main page activity; it is read on each onLoaded call, not at
     * construction, so the activity the delegate returns at that moment is the one passed to the
     * manager.
     */
    public final MainPageDialogDelegate dialogDelegate;

    public MainInterListener(MainPageDialogDelegate dialogDelegate) {
        this.dialogDelegate = dialogDelegate;
    }

    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String message) {
        InterListener.DefaultImpls.onLoadSuccess(this, providerType, message);
    }

    @Override
    public void onError(@Nullable String providerType) {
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

    @Override
    public void onLoaded(@NotNull String providerType) {
        // The default runs before the show request, so whatever it does for a loaded event happens
        // first.
        InterListener.DefaultImpls.onLoaded(this, providerType);
        InterstitialAdManager.INSTANCE.showInterstitial(dialogDelegate.getActivity());
    }

    @Override
    public void onCompleted(@NotNull String providerType) {
        InterListener.DefaultImpls.onCompleted(this, providerType);
    }

    @Override
    public void onShown(@NotNull String providerType) {
        InterListener.DefaultImpls.onShown(this, providerType);
    }

    @Override
    public void onCached(@NotNull String providerType) {
        InterListener.DefaultImpls.onCached(this, providerType);
    }

    @Override
    public void onClosed(@NotNull String providerType) {
        InterListener.DefaultImpls.onClosed(this, providerType);
    }
}
