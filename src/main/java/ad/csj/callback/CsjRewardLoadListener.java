/*
 * Handles the result of a rewarded video load request. On success the ad is stored in the
 * provider, set up and then reported as loaded; on error failure is reported and the stored ad
 * cleared. Each setup step reads the ad back from the provider and is skipped if it is null.
 * Caching is reported through the overload that takes the ad.
 */
package ad.csj.callback;

import cn.briletia.core.cjs.provider.CsjProviderReward;
import cn.briletia.core.listener.RewardListener;

import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfNative;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 穿山甲视频激励加载监听
 *
 */
public final class CsjRewardLoadListener implements TTVfNative.RdVideoVfListener {

    private final RewardListener listener;
    private final CsjProviderReward reward;
    private final String slotId, adType;

    public CsjRewardLoadListener(CsjProviderReward reward, String slotId, String adType, RewardListener listener) {
        this.reward = reward;
        this.slotId = slotId;
        this.adType = adType;
        this.listener = listener;
    }

    @Override
    public void onError(int code, @NotNull String message) {
        // Failure is reported first, and only then is the stored ad cleared.
        CsjProviderReward.callbackRewardFailed(reward, slotId, adType, listener, code, message);
        CsjProviderReward.setRewardAd(reward, null);
    }

    @Override
    public void onRdVideoVrLoad(@NotNull TTRdVideoObject ad) {
        CsjProviderReward.setRewardAd(reward, ad);
        TTRdVideoObject video = CsjProviderReward.getRewardAd(reward);
        // The download bar setting is read from the shared settings object each time an ad loads.
        if (video != null) {
            //是否显示转化按钮
            video.setShowDownLoadBar(CoreConfig.Settings.INSTANCE.isShowDownloadBar());
        }

        // One listener instance handles both the normal and the play-again interactions, so both
        // report with the same reward, slot id, ad type and listener.
        CsjRewardInteractionListener vrListener = new CsjRewardInteractionListener(reward, slotId, adType, listener);
        TTRdVideoObject video1 = CsjProviderReward.getRewardAd(reward);
        if (video1 != null) {
            video1.setRdVrInteractionListener(vrListener);
        }
        TTRdVideoObject video2 = CsjProviderReward.getRewardAd(reward);
        if (video2 != null) {
            video2.setRewardPlayAgainInteractionListener(vrListener);
        }
        TTRdVideoObject video3 = CsjProviderReward.getRewardAd(reward);
        if (video3 != null) {
            video3.setDownloadListener(new CsjRewardDownloadListener());
        }
        // Loaded is reported only after all listeners are attached, so a caller that shows the ad
        // at once gets events.
        CsjProviderReward.callbackRewardLoaded(reward, slotId, adType, listener);
    }

    /**
     * The overload with no ad does nothing; caching is reported only through the overload below.
     */
    @Override
    public void onRdVideoCached() {

    }

    @Override
    public void onRdVideoCached(@Nullable TTRdVideoObject ad) {
        // The cached ad argument is not used; the provider and slot id identify the ad.
        CsjProviderReward.callbackRewardVideoCached(reward, slotId, listener);
    }
}
