/*
 * Adapts the SDK's UnifiedBannerADListener callbacks for one banner request to GdtProviderBanner's
 * static notify helpers. Each call passes along the adId, listener and, where needed, the
 * placementId captured at construction. On close and on no-ad, the provider's banner view is
 * released before the notification goes out.
 */
package app.ad.gdt.listener;

import app.ad.sdk.gdt.download.DownloadConfirmListeners;

import cn.briletia.core.gdt.provider.GdtProviderBanner;
import cn.briletia.core.listener.BannerListener;
import cn.briletia.core.listener.BaseListener;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class GdtBannerListener implements UnifiedBannerADListener {
    public final GdtProviderBanner provider;
    public final String adId;
    public final BannerListener listener;
    public final String placementId;

    public GdtBannerListener(GdtProviderBanner provider, String adId, BannerListener listener, String placementId) {
        this.provider = provider;
        this.adId = adId;
        this.listener = listener;
        this.placementId = placementId;
    }

    @Override
    public void onADClicked() {
        GdtProviderBanner.notifyClicked(provider, adId, listener);
    }

    @Override
    public void onADClosed() {
        // The view is released first, so it is already gone when the close reaches the listeners.
        provider.releaseBannerView();
        GdtProviderBanner.notifyClosed(provider, adId, listener);
    }

    @Override
    public void onADExposure() {
        GdtProviderBanner.notifyExposed(provider, adId, listener);
    }

    @Override
    public void onADLeftApplication() {
        // The banner listener is passed as a BaseListener for this helper.
        GdtProviderBanner.notifyLeftApplication(provider, adId, (BaseListener) listener);
    }

    @Override
    public void onADReceive() {
        // The view may be null, so the download-confirm listener is attached only when a view
        // exists, and before the loaded notice so it is in place when listeners react.
        UnifiedBannerView bannerView = GdtProviderBanner.getBannerView(provider);
        if (bannerView != null) {
            bannerView.setDownloadConfirmListener(DownloadConfirmListeners.create(listener));
        }
        GdtProviderBanner.notifyLoaded(provider, adId, placementId, listener);
    }

    @Override
    public void onNoAD(@NotNull AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
        provider.releaseBannerView();
        // The error code is boxed and sent with the message, so the failure notice carries the
        // SDK's reason.
        GdtProviderBanner.notifyFailed(provider, adId, placementId, listener, Integer.valueOf(adError.getErrorCode()), adError.getErrorMsg());
    }
}
