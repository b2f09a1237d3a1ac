/*
 * Receives splash events and forwards four of them (start, end, clicked, closed) to the owning
 * NebulaeProviderSplash's notify methods. Each forward passes the provider's current listener,
 * fetched when the event arrives. Every callback first runs the interface's default behaviour. The
 * generic load, click, close, exposure, error, skip, finish and request callbacks stop there.
 */
package nebulae.listener;

import cn.briletia.core.listener.SplashListener;
import cn.briletia.core.nebulae.provider.NebulaeProviderSplash;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Passes splash callbacks on to the provider, which reports them to its own listener.
 */
public final class SplashProviderListener implements SplashListener {

    /**
     * The provider that receives the forwarded splash events and supplies the alias and listener.
     */
    public final NebulaeProviderSplash splash;

    public SplashProviderListener(NebulaeProviderSplash splash) {
        this.splash = splash;
    }

    /**
     * Not forwarded: only the interface default runs for a load result.
     */
    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String errorMsg) {
        SplashListener.DefaultImpls.onLoadSuccess(this, providerType, errorMsg);
    }

    /**
     * The generic click is not forwarded; only onSplashClicked reaches the provider.
     */
    @Override
    public void onClicked(@NotNull String providerType) {
        SplashListener.DefaultImpls.onClicked(this, providerType);
    }

    /**
     * The generic close is not forwarded; only onSplashClosed reaches the provider.
     */
    @Override
    public void onClosed(@NotNull String providerType) {
        SplashListener.DefaultImpls.onClosed(this, providerType);
    }

    @Override
    public void onExposed(@NotNull String providerType) {
        SplashListener.DefaultImpls.onExposed(this, providerType);
    }

    @Override
    public void onError(@Nullable String errorMsg) {
        SplashListener.DefaultImpls.onError(this, errorMsg);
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
        // Start is the only forwarded splash event that includes the provider's alias.
        String alias = NebulaeProviderSplash.getAlias(splash);
        SplashListener listener = NebulaeProviderSplash.getListener(splash);
        NebulaeProviderSplash.notifySplashStart(splash, providerType, alias, listener);
    }

    @Override
    public void onSplashEnd(@NotNull String providerType) {
        SplashListener.DefaultImpls.onSplashEnd(this, providerType);
        // The listener is read from the provider on each event rather than stored here.
        SplashListener listener = NebulaeProviderSplash.getListener(splash);
        NebulaeProviderSplash.notifySplashEnd(splash, providerType, listener);
    }

    @Override
    public void onSplashClicked(@NotNull String providerType) {
        SplashListener.DefaultImpls.onSplashClicked(this, providerType);
        SplashListener listener = NebulaeProviderSplash.getListener(splash);
        NebulaeProviderSplash.notifySplashClicked(splash, providerType, listener);
    }

    @Override
    public void onSplashClosed(@NotNull String providerType) {
        SplashListener.DefaultImpls.onSplashClosed(this, providerType);
        SplashListener listener = NebulaeProviderSplash.getListener(splash);
        NebulaeProviderSplash.notifySplashClosed(splash, providerType, listener);
    }

    /**
     * A request start runs only the interface default and is not passed on.
     */
    @Override
    public void onStartRequest(@NotNull String providerType) {
        SplashListener.DefaultImpls.onStartRequest(this, providerType);
    }
}
