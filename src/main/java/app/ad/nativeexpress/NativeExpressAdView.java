/*
 * Renders a native express ad into a container. Ads that are not NebulaeAd are logged and skipped,
 * H5-source ads are shown through DownloadStateHandler, and other ads get a view from
 * FeedAdViewFactory whose close button calls onCloseClick. Both paths use the listener held
 * statically by NebulaeProviderNativeExpress.
 */
package app.ad.nativeexpress;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.briletia.core.R;
import cn.briletia.core.base.express.BaseNativeExpressView;
import cn.briletia.core.listener.NativeExpressListener;
import cn.briletia.core.nebulae.model.bean.NebulaeAd;
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd;
import cn.briletia.core.nebulae.provider.NebulaeProviderNativeExpress;
import cn.briletia.core.nebulae.view.FeedAdViewFactory;
import cn.briletia.core.view.video.player.VideoView;
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdType;

import nebulae.download.DownloadStateHandler;
import app.util.AdLogger;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class NativeExpressAdView extends BaseNativeExpressView {

    @Override
    public void renderAd(@NotNull String adProviderType, @NotNull NebulaeNativeAd adObject, @NotNull ViewGroup container) {
        Intrinsics.checkNotNullParameter(adProviderType, "adProviderType");
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(container, "container");
        Object advertising = adObject.getAdvertising();
        if (!(advertising instanceof NebulaeAd)) {
            AdLogger.error("advertising：" + advertising);
            return;
        }
        NativeExpressListener nativeExpressListener = NebulaeProviderNativeExpress.Companion.getListener();
        // The listener is static shared state and must be set before rendering, or checkNotNull
        // throws.
        Intrinsics.checkNotNull(nativeExpressListener);
        NebulaeAd ad = (NebulaeAd) advertising;
        // The numeric ad type is compared with the H5_SOURCE value; any other type takes the
        // factory path.
        if (ad.getAd_type() == SatelLinkAdType.H5_SOURCE.getValue()) {
            DownloadStateHandler.INSTANCE.showAd(container, ad, nativeExpressListener);
        } else {
            // The factory view must contain an ImageView with id iv_close, or wiring its click
            // handler throws; the H5 path wires no close handler here.
            View adView = FeedAdViewFactory.INSTANCE.createAdView(container, ad, adProviderType, nativeExpressListener);
            ((ImageView) adView.findViewById(R.id.iv_close)).setOnClickListener(view -> {
                    onCloseClick(nativeExpressListener, adProviderType, adObject, advertising, adView, view);
            });
        }
    }

    /**
     * Static, so the click lambda passes in everything it captured; the listener is told about the
     * close with the provider type and the original NebulaeNativeAd, not the inner advertising
     * object.
     */
    public static final void onCloseClick(NativeExpressListener listener, String adProviderType, NebulaeNativeAd adObject, Object advertising, View adView, View v) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(adProviderType, "adProviderType");
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(advertising, "advertising");
        Intrinsics.checkNotNullParameter(adView, "adView");
        // The listener hears of the close before any player is released, and the later cast to
        // NebulaeAd holds because this handler is only attached after renderAd's instanceof check.
        listener.onAdClosed(adProviderType, adObject);
        // Video ads hold a player that must be released when the ad is closed
        if (((NebulaeAd) advertising).getIs_video_ad() != 0) {
            ((VideoView) adView.findViewById(R.id.player)).release();
        }
    }
}
