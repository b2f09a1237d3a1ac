/*
 * Receives banner events and forwards four of them (start, end, dismissed, shown) to the owning
 * NebulaeProviderBanner's notify methods. Each forward passes the provider's own listener, read
 * from the provider at the moment of the event. Every callback first runs the interface's default
 * behaviour, and the rest stop there. On dismissal the host container is emptied before the
 * provider is notified.
 */
package nebulae.listener;

import android.view.ViewGroup;

import cn.briletia.core.listener.BannerListener;
import cn.briletia.core.nebulae.provider.NebulaeProviderBanner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Passes banner callbacks on to the provider, which reports them to its own listener.
 */
public final class BannerProviderListener implements BannerListener {

    public final NebulaeProviderBanner banner;
    /**
     * Holds the banner view; it is emptied only when the banner is dismissed.
     */
    public final ViewGroup container;

    public BannerProviderListener(NebulaeProviderBanner banner, ViewGroup container) {
        this.banner = banner;
        this.container = container;
    }

    /**
     * Load, click, close, exposure, error, skip and finish callbacks are not forwarded to the
     * provider; only the interface defaults run.
     */
    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String errorMsg) {
        BannerListener.DefaultImpls.onLoadSuccess(this, providerType, errorMsg);
    }

    @Override
    public void onClicked(@NotNull String providerType) {
        BannerListener.DefaultImpls.onClicked(this, providerType);
    }

    @Override
    public void onClosed(@NotNull String providerType) {
        BannerListener.DefaultImpls.onClosed(this, providerType);
    }

    @Override
    public void onExposed(@NotNull String providerType) {
        BannerListener.DefaultImpls.onExposed(this, providerType);
    }

    @Override
    public void onError(@Nullable String errorMsg) {
        BannerListener.DefaultImpls.onError(this, errorMsg);
    }

    @Override
    public void onSkipped(@NotNull String providerType) {
        BannerListener.DefaultImpls.onSkipped(this, providerType);
    }

    @Override
    public void onFinished(@NotNull String providerType) {
        BannerListener.DefaultImpls.onFinished(this, providerType);
    }

    /**
     * Start is the only forwarded event that also carries the provider's alias, read together with
     * the listener.
     */
    @Override
    public void onBannerStart(@NotNull String providerType) {
        BannerListener.DefaultImpls.onBannerStart(this, providerType);
        String alias = NebulaeProviderBanner.getAlias(banner);
        BannerListener listener = NebulaeProviderBanner.getListener(banner);
        NebulaeProviderBanner.notifyBannerStart(banner, providerType, alias, listener);
    }

    @Override
    public void onBannerEnd(@NotNull String providerType) {
        BannerListener.DefaultImpls.onBannerEnd(this, providerType);
        // The listener is fetched from the provider on each call rather than held in this class.
        BannerListener listener = NebulaeProviderBanner.getListener(banner);
        NebulaeProviderBanner.notifyBannerEnd(banner, providerType, listener);
    }

    @Override
    public void onBannerDismissed(@NotNull String providerType) {
        BannerListener.DefaultImpls.onBannerDismissed(this, providerType);
        // Views are removed before the provider is notified, so its listener sees a container that
        // is already empty.
        container.removeAllViews();
        BannerListener listener = NebulaeProviderBanner.getListener(banner);
        NebulaeProviderBanner.notifyBannerDismissed(banner, providerType, listener);
    }

    @Override
    public void onBannerShown(@NotNull String providerType) {
        BannerListener.DefaultImpls.onBannerShown(this, providerType);
        BannerListener listener = NebulaeProviderBanner.getListener(banner);
        NebulaeProviderBanner.notifyBannerShown(banner, providerType, listener);
    }

    /**
     * Like the generic callbacks above, a request start is not forwarded.
     */
    @Override
    public void onStartRequest(@NotNull String providerType) {
        BannerListener.DefaultImpls.onStartRequest(this, providerType);
    }
}
