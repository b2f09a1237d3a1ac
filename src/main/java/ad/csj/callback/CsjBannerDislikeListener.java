/*
 * Closes a banner when the user picks a reason in its dislike dialog: the container's views are
 * removed, the ad is destroyed and the closed callback is sent, in that order. Cancelling or
 * showing the dialog does nothing.
 */
package ad.csj.callback;

import android.view.ViewGroup;

import cn.briletia.core.cjs.provider.CsjProviderBanner;
import cn.briletia.core.listener.BannerListener;

import com.bykv.vk.openvk.TTVfDislike;

import org.jetbrains.annotations.NotNull;

/**
 * 穿山甲 banner dislike 功能
 *
 */
public final class CsjBannerDislikeListener implements TTVfDislike.DislikeInteractionCallback {

    private final ViewGroup container;
    private final CsjProviderBanner banner;
    private final BannerListener listener;
    private final String slotId;

    public CsjBannerDislikeListener(ViewGroup container, CsjProviderBanner banner, String slotId,
                                    BannerListener listener) {
        this.container = container;
        this.banner = banner;
        this.slotId = slotId;
        this.listener = listener;
    }

    @Override
    public void onSelected(int position, @NotNull String value, boolean enforce) {
        // The position, reason text and enforce flag are not used, so any choice in the dialog
        // closes the banner the same way.
        container.removeAllViews();
        banner.destroyAd();
        CsjProviderBanner.callbackBannerClosed(banner, slotId, listener);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onShow() {

    }
}
