/*
 * Relays interaction events from a rendered express banner to the provider's static callbacks,
 * always passing the same banner, slot id and listener. Render success hands the view over and
 * reports loaded; render failure destroys the ad and reports failed. Clicks, exposure and
 * dismissal are passed straight through.
 */
package ad.csj.callback;

import android.view.View;

import cn.briletia.core.cjs.provider.CsjProviderBanner;
import cn.briletia.core.listener.BannerListener;

import com.bykv.vk.openvk.TTNtExpressObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 穿山甲 banner 模版渲染交互监听
 *
 */
public final class CsjBannerInteractionListener implements TTNtExpressObject.NtInteractionListener {

    private final BannerListener listener;
    private final CsjProviderBanner banner;
    private final String adType;
    private final String slotId;

    public CsjBannerInteractionListener(CsjProviderBanner banner, String slotId, BannerListener listener, String adType) {
        this.banner = banner;
        this.slotId = slotId;
        this.listener = listener;
        this.adType = adType;
    }

    /**
     * The clicked view and click type are ignored; every click is reported the same way.
     */
    @Override
    public void onClicked(@Nullable View view, int type) {
        CsjProviderBanner.callbackBannerClicked(banner, slotId, listener);
    }

    @Override
    public void onShow(@Nullable View view, int type) {
        CsjProviderBanner.callbackBannerExposed(banner, slotId, listener);
    }

    @Override
    public void onRenderFail(@Nullable View view, @NotNull String msg, int code) {
        // The ad is destroyed before the failure is reported, and the render error code and
        // message are passed on unchanged as the failure's code and text.
        banner.destroyAd();
        CsjProviderBanner.callbackBannerFailed(banner, slotId, adType, listener, code, msg);
    }

    /**
     * The view is handed to the provider before loaded is reported, so the relay can show it.
     */
    @Override
    public void onRenderSuccess(@Nullable View view, float width, float height) {
        CsjProviderBanner.addBannerView(banner, view);
        CsjProviderBanner.callbackBannerLoaded(banner, slotId, adType, listener);
    }

    @Override
    public void onDismiss() {
        // Unlike the dislike path, dismissal reports closed without removing views or destroying
        // the ad.
        CsjProviderBanner.callbackBannerClosed(banner, slotId, listener);
    }
}
