/*
 * Handles the result of an express banner load request. On error, or on an empty result, failure
 * is reported and nothing is stored. On success the first ad is stored in the provider and then,
 * each time read back from the provider and skipped if null, given an interaction listener and a
 * dislike callback, rendered, and given a download listener. Loaded is reported later, by the
 * interaction listener once rendering succeeds, not here.
 */
package ad.csj.callback;

import android.app.Activity;
import android.view.ViewGroup;

import cn.briletia.core.cjs.provider.CsjProviderBanner;
import cn.briletia.core.listener.BannerListener;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 穿山甲模版加载监听
 *
 */
public final class CsjBannerLoadListener implements TTVfNative.NtExpressVfListener {

    private final BannerListener listener;
    private final String slotId, adType;
    private final CsjProviderBanner banner;
    /**
     * The container and activity are used only to set up the dislike callback, which empties this
     * container on close.
     */
    private final ViewGroup container;
    private final Activity activity;

    public CsjBannerLoadListener(CsjProviderBanner banner, String slotId, String adType, BannerListener listener,
                                 Activity activity, ViewGroup container) {
        this.banner = banner;
        this.slotId = slotId;
        this.adType = adType;
        this.listener = listener;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onError(int i, @NotNull String s) {
        // Destroys the ad before reporting, so any earlier ad held by the provider is released;
        // the platform code and message are passed on unchanged.
        banner.destroyAd();
        CsjProviderBanner.callbackBannerFailed(banner, slotId, adType, listener, i, s);
    }

    @Override
    public void onNtExpressVnLoad(@Nullable List<TTNtExpressObject> list) {
        // A null or empty list counts as failure with code -1 and a fixed message; unlike onError,
        // the ad is not destroyed here.
        if (list == null || list.isEmpty()) {
            CsjProviderBanner.callbackBannerFailed(banner, slotId, adType, listener, -1,
                    "请求成功，但是返回的list为空");
            return;
        }
        // Only the first ad is kept; any further ads in the list are ignored.
        CsjProviderBanner.setExpressAd(banner, list.get(0));

        TTNtExpressObject ad = CsjProviderBanner.getExpressAd(banner);
        if (ad != null) {
            // The interaction listener is attached before render() is called, because it is the
            // one that reports render success or failure.
            ad.setExpressInteractionListener(new CsjBannerInteractionListener(banner, slotId, listener, adType));
        }

        TTNtExpressObject adForDislike = CsjProviderBanner.getExpressAd(banner);
        if (adForDislike != null) {
            adForDislike.setDislikeCallback(activity, new CsjBannerDislikeListener(container, banner,
                    slotId, listener));
        }

        TTNtExpressObject adToRender = CsjProviderBanner.getExpressAd(banner);
        if (adToRender != null) {
            adToRender.render();
        }

        // The download listener is attached after render() has been called.
        TTNtExpressObject adForDownload = CsjProviderBanner.getExpressAd(banner);
        if (adForDownload != null) {
            adForDownload.setDownloadListener(new CsjBannerDownloadListener(banner, slotId, listener));
        }
    }
}
