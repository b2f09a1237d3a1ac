/*
 * Reports an ad video's progress point to the feed factory's express listener, then pauses the
 * player; progress changes are ignored.
 */
package app.ad.feed;

import cn.briletia.core.listener.NativeExpressListener;
import cn.briletia.core.nebulae.model.bean.NebulaeAd;
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd;
import cn.briletia.core.nebulae.view.FeedAdViewFactory;
import cn.briletia.core.utils.VideoUtils;
import cn.briletia.core.view.video.player.VideoView;

import nebulae.download.VideoControl;

public final class AdVideoListener implements VideoUtils.VideoProgressListener {

    public final NebulaeAd ad;

    public final VideoView view;

    public AdVideoListener(NebulaeAd ad, VideoView view) {
        this.ad = ad;
        this.view = view;
    }

    @Override // cn.briletia.core.utils.VideoUtils.VideoProgressListener
    public void onProgressReached() {
        NativeExpressListener nativeExpressListener = FeedAdViewFactory.getExpressListener();
        // Each call wraps the ad in a new NebulaeNativeAd tagged with the factory's current
        // provider type, so the listener gets a fresh object every time.
        nativeExpressListener.onVideoProgressReached(FeedAdViewFactory.getAdProviderType(), new NebulaeNativeAd(this.ad, FeedAdViewFactory.getAdProviderType()));
        // Pausing only while playing skips views that are already stopped or paused.
        if (this.view.isPlaying()) {
            VideoControl.pause(this.view);
        }
    }

    @Override // cn.briletia.core.utils.VideoUtils.VideoProgressListener
    public void onProgressChanged() {
    }
}
