/*
 * Relays a CSJ reward video's playback events to the request's RewardListener, tagging each with
 * the slot id. Some SDK events fan out into several listener calls in a fixed order, and the
 * reward verification is forwarded only when it succeeds.
 */
package ad.csj.callback;

import cn.briletia.core.cjs.provider.CsjProviderReward;
import cn.briletia.core.listener.RewardListener;

import com.bykv.vk.openvk.TTRdVideoObject;

/**
 * 穿山甲视频激励播放监听: the shown video's events, passed on to the request's relay.
 */
public final class CsjRewardInteractionListener implements TTRdVideoObject.RdVrInteractionListener {

    private final RewardListener listener;
    private final String slotId;

    /**
     * Of the four arguments, only the slot id and the relay listener are stored.
     */
    public CsjRewardInteractionListener(CsjProviderReward reward, String slotId, String adType, RewardListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    @Override
    public void onShow() {
        // One show event becomes three calls, in this order: exposure, reward exposure, then video
        // start.
        listener.onExposed(slotId);
        listener.onRewardExposed(slotId);
        listener.onVideoStart(slotId);
    }

    @Override
    public void onVideoBarClick() {
        listener.onClicked(slotId);
    }

    @Override
    public void onClose() {
        listener.onClosed(slotId);
    }

    @Override
    public void onVideoComplete() {
        // The end of the video is reported first, then the finish.
        listener.onVideoEnd(slotId);
        listener.onFinished(slotId);
    }

    @Override
    public void onVideoError() {
        listener.onRewardError(slotId);
    }

    @Override
    public void onRdVerify(boolean verify, int amount, String name) {
        // A failed verification forwards nothing, and the amount and name are not passed on; for
        // example, (false, 10, "coins") produces no call at all.
        if (verify) listener.onRewardFinished(slotId);
    }

    @Override
    public void onSkippedVideo() {
        listener.onSkipped(slotId);
    }
}
