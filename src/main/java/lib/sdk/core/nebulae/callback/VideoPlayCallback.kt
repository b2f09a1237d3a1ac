package lib.sdk.core.nebulae.callback

import android.view.View
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.view.video.player.VideoView
import nebulae.download.VideoControl
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * The splash video's end: when it has played through, or cannot play, the player is released and
 * the ad closed.
 */
class VideoPlayCallback(private val videoView: VideoView, private val view: View) : BaseVideoView.SimpleOnStateChangeListener() {
    override fun onPlayStateChanged(playState: Int) {
        if (playState == BaseVideoView.STATE_PLAYBACK_COMPLETED ||
            playState == BaseVideoView.STATE_ERROR
        ) {
            // Completion and playback error both end the splash; the player is released before the
            // close is reported.
            videoView.release()
            VideoControl.splashListener(view)?.onSplashClosed(AdProviderType.Nebula.value)
        }
    }
}
