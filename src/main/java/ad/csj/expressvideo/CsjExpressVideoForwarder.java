/*
 * Forwards video playback events of an express ad to a NativeExpressListener, tagging each with
 * the slot id and ad given to the constructor. Load, start, pause, completion and errors are
 * forwarded. Continue play, progress updates and retry clicks are ignored, so the listener is not
 * told when paused playback resumes.
 */
package ad.csj.expressvideo;

import cn.briletia.core.listener.NativeExpressListener;
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.qq.e.comm.util.AdError;

/**
 * 穿山甲视频监听
 *
 */
public final class CsjExpressVideoForwarder implements TTNtExpressObject.ExpressVideoListener {

    private final NebulaeNativeAd ad;
    private final NativeExpressListener listener;
    private final String slotId;

    public CsjExpressVideoForwarder(NativeExpressListener listener, String slotId, NebulaeNativeAd ad) {
        this.listener = listener;
        this.slotId = slotId;
        this.ad = ad;
    }

    @Override
    public void onVideoLoad() {
        // The load event is reported to the listener as the loading stage, not as loaded.
        listener.onAdVideoLoading(slotId, ad);
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        // The error code becomes the AdError code; the extra code is turned into text and used as
        // the message.
        listener.onAdVideoError(slotId, new AdError(errorCode, String.valueOf(extraCode)), ad);
    }

    @Override
    public void onVideoStartPlay() {
        listener.onAdVideoStart(slotId, ad);
    }

    @Override
    public void onVideoPaused() {
        listener.onAdVideoPause(slotId, ad);
    }

    /**
     * Resume is not forwarded, so after a pause the listener sees no event until completion or an
     * error.
     */
    @Override
    public void onVideoContinuePlay() {

    }

    /**
     * Progress values are dropped; the listener gets no position or duration from this source.
     */
    @Override
    public void onProgressUpdate(long current, long duration) {

    }

    @Override
    public void onClickRetry() {

    }

    @Override
    public void onVideoComplete() {
        listener.onAdVideoComplete(slotId, ad);
    }
}
