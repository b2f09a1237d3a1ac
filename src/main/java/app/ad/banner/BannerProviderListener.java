/*
 * Relays banner callbacks to KsProviderBanner. The four splash-named callbacks (clicked, closed,
 * end, start) run the interface default and then call a static notify method with the banner,
 * placement id and wrapped listener. Every other callback only runs the interface default.
 */
package app.ad.banner;

import android.view.ViewGroup;

import cn.briletia.core.ks.provider.KsProviderBanner;
import cn.briletia.core.listener.BannerListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BannerProviderListener implements BannerListener {
    public final KsProviderBanner banner;
    /**
     * placementId goes to every notify call, while adSlotId goes only to notifyStart.
     */
    public final String placementId;
    public final BannerListener listener;
    /**
     * Used only in onSplashClosed, where its child views are cleared.
     */
    public final ViewGroup container;
    public final String adSlotId;

    public BannerProviderListener(KsProviderBanner bannerProvider, String placementId, BannerListener listener, ViewGroup container, String adSlotId) {
        this.banner = bannerProvider;
        this.placementId = placementId;
        this.listener = listener;
        this.container = container;
        this.adSlotId = adSlotId;
    }

    @Override
    public void onExposed(@NotNull String providerType) {
        BannerListener.DefaultImpls.onExposed(this, providerType);
    }

    @Override
    public void onFinished(@NotNull String providerType) {
        BannerListener.DefaultImpls.onFinished(this, providerType);
    }

    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String extraMessage) {
        BannerListener.DefaultImpls.onLoadSuccess(this, providerType, extraMessage);
    }

    @Override
    public void onSkipped(@NotNull String providerType) {
        BannerListener.DefaultImpls.onSkipped(this, providerType);
    }

    @Override
    public void onSplashClicked(@NotNull String providerType) {
        // Throws at once if providerType is null, before any notify call.
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        BannerListener.DefaultImpls.onSplashClicked(this, providerType);
        // providerType itself is not passed on; the banner, placement id and wrapped listener are
        // what the notify call receives.
        KsProviderBanner.notifyClicked(this.banner, this.placementId, this.listener);
    }

    @Override
    public void onSplashClosed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        BannerListener.DefaultImpls.onSplashClosed(this, providerType);
        // The banner views are removed from the container before the close is reported.
        this.container.removeAllViews();
        KsProviderBanner.notifyClosed(this.banner, this.placementId, this.listener);
    }

    @Override
    public void onSplashEnd(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        BannerListener.DefaultImpls.onSplashEnd(this, providerType);
        KsProviderBanner.notifyEnd(this.banner, this.placementId, this.listener);
    }

    @Override
    public void onSplashStart(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        BannerListener.DefaultImpls.onSplashStart(this, providerType);
        // The start notification is the only one that also carries the ad slot id.
        KsProviderBanner.notifyStart(this.banner, this.placementId, this.adSlotId, this.listener);
    }

    @Override
    public void onStartRequest(@NotNull String providerType) {
        BannerListener.DefaultImpls.onStartRequest(this, providerType);
    }

    @Override
    public void onClicked(@NotNull String providerType) {
        // Unlike onSplashClicked, this generic click makes no KsProviderBanner call and only runs
        // the interface default.
        BannerListener.DefaultImpls.onClicked(this, providerType);
    }

    @Override
    public void onClosed(@NotNull String providerType) {
        // Likewise a generic close leaves the container untouched; only onSplashClosed removes the
        // banner views.
        BannerListener.DefaultImpls.onClosed(this, providerType);
    }

    @Override
    public void onError(@Nullable String extraMessage) {
        // Errors are not relayed to KsProviderBanner by this class.
        BannerListener.DefaultImpls.onError(this, extraMessage);
    }
}
