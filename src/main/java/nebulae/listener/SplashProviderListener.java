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
     * The provider whose listener receives every forwarded splash event; fixed at construction.
     */
    public final NebulaeProviderSplash splash;

    public SplashProviderListener(NebulaeProviderSplash splash) {
        this.splash = splash;
    }

    @Override
    public void onLoadSuccess(@NotNull String s, @Nullable String str) {
        SplashListener.DefaultImpls.onLoadSuccess(this, s, str);
    }

    @Override
    public void onClicked(@NotNull String s) {
        SplashListener.DefaultImpls.onClicked(this, s);
    }

    @Override
    public void onClosed(@NotNull String s) {
        SplashListener.DefaultImpls.onClosed(this, s);
    }

    @Override
    public void onExposed(@NotNull String s) {
        SplashListener.DefaultImpls.onExposed(this, s);
    }

    @Override
    public void onError(@Nullable String str) {
        SplashListener.DefaultImpls.onError(this, str);
    }

    @Override
    public void onSkipped(@NotNull String s) {
        SplashListener.DefaultImpls.onSkipped(this, s);
    }

    @Override
    public void onFinished(@NotNull String s) {
        SplashListener.DefaultImpls.onFinished(this, s);
    }

    @Override
    public void onSplashStart(@NotNull String providerType) {
        // Only splash start, end, clicked and closed are forwarded to the provider; the generic
        // callbacks above stop at the interface default.
        SplashListener.DefaultImpls.onSplashStart(this, providerType);
        // Start alone carries the provider's alias to the listener.
        String alias = NebulaeProviderSplash.getAlias(splash);
        // The listener is fetched from the provider on each event, never cached, so replacing it
        // on the provider takes effect at the next callback.
        SplashListener listener = NebulaeProviderSplash.getListener(splash);
        NebulaeProviderSplash.notifySplashStart(splash, providerType, alias, listener);
    }

    @Override
    public void onSplashEnd(@NotNull String providerType) {
        SplashListener.DefaultImpls.onSplashEnd(this, providerType);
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
        // A splash close reaches the provider without touching any view, unlike a banner
        // dismissal, which clears its container.
        SplashListener.DefaultImpls.onSplashClosed(this, providerType);
        SplashListener listener = NebulaeProviderSplash.getListener(splash);
        NebulaeProviderSplash.notifySplashClosed(splash, providerType, listener);
    }

    @Override
    public void onStartRequest(@NotNull String s) {
        SplashListener.DefaultImpls.onStartRequest(this, s);
    }
}
