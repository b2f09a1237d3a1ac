/*
 * Forwards video events of an express ad view to a NativeExpressListener, tagging each with the
 * slot id and ad given to the constructor. Init, loading, cached, ready, start, pause, completion
 * and errors are each passed to the listener method of the same stage. The ad view argument is
 * never used, and page open and close events are ignored.
 */
package ad.gdt.expressmedia;

import cn.briletia.core.listener.NativeExpressListener;
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * 广点通视频广告
 *
 */
public final class GdtExpressMediaForwarder implements NativeExpressMediaListener {

    private final NebulaeNativeAd ad;
    private final NativeExpressListener listener;
    private final String slotId;

    public GdtExpressMediaForwarder(NativeExpressListener listener, String slotId, NebulaeNativeAd ad) {
        this.listener = listener;
        this.slotId = slotId;
        this.ad = ad;
    }

    @Override
    public void onVideoInit(@Nullable NativeExpressADView nativeExpressADView) {
        // As in every method here, the view is ignored; the stored slot id and ad identify the
        // event to the listener.
        listener.onAdVideoInit(slotId, ad);
    }

    @Override
    public void onVideoLoading(@Nullable NativeExpressADView nativeExpressADView) {
        listener.onAdVideoLoading(slotId, ad);
    }

    @Override
    public void onVideoCached(@Nullable NativeExpressADView nativeExpressADView) {
        listener.onAdVideoCached(slotId, ad);
    }

    /**
     * The duration is passed on unchanged as the second argument to onAdVideoReady.
     */
    @Override
    public void onVideoReady(@Nullable NativeExpressADView nativeExpressADView, long duration) {
        listener.onAdVideoReady(slotId, duration, ad);
    }

    @Override
    public void onVideoStart(@Nullable NativeExpressADView nativeExpressADView) {
        listener.onAdVideoStart(slotId, ad);
    }

    @Override
    public void onVideoPause(@Nullable NativeExpressADView nativeExpressADView) {
        listener.onAdVideoPause(slotId, ad);
    }

    @Override
    public void onVideoComplete(@Nullable NativeExpressADView nativeExpressADView) {
        listener.onAdVideoComplete(slotId, ad);
    }

    @Override
    public void onVideoError(@Nullable NativeExpressADView nativeExpressADView, @Nullable AdError adError) {
        // Objects.requireNonNull throws NullPointerException when adError is null, so the listener
        // is never handed a null error and the callback fails instead.
        listener.onAdVideoError(slotId, Objects.requireNonNull(adError), ad);
    }

    /**
     * Opening and closing of the video page are not forwarded to the listener.
     */
    @Override
    public void onVideoPageOpen(@Nullable NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoPageClose(@Nullable NativeExpressADView nativeExpressADView) {

    }
}
