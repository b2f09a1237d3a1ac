/*
 * Handles taps on the ad player's play control: the control view toggles first, and a playing
 * video is then paused, detached from its parent and reported to the ad tracker together with its
 * ad.
 */
package app.ad.player;

import lib.core.base.ad.track.AdTracker;
import app.ad.core.AdViewUtils;

import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd;
import cn.net.telridor.martin.widget.ad.AdControlView;

import xyz.doikki.videoplayer.player.VideoView;

public final class PlayerAdControlListener implements AdControlView.AdControlListener {

    public final AdControlView adControlView;
    public final VideoView videoView;
    public final SatelLinkAd satelLinkAd;

    public PlayerAdControlListener(AdControlView adControlView, VideoView videoView, SatelLinkAd satelLinkAd) {
        this.adControlView = adControlView;
        this.videoView = videoView;
        this.satelLinkAd = satelLinkAd;
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onPlayToggle() {
        adControlView.togglePlay();
        // Only a video that was playing gets paused, detached and reported; otherwise the tap just
        // toggles the control view.
        if (videoView.isPlaying()) {
            videoView.pause();
            AdViewUtils.removeFromParent(videoView);
            AdTracker.INSTANCE.report(satelLinkAd, 8);
        }
    }
}
