/*
 * Keeps a standard video controller in step with a video view: when the play state reaches 5, the
 * view's current play and player states are copied into the controller.
 */
package app.ad.player;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public final class PlayerStateListener extends VideoView.SimpleOnStateChangeListener {

    public final StandardVideoController videoController;
    public final VideoView videoView;

    public PlayerStateListener(StandardVideoController videoController, VideoView videoView) {
        this.videoController = videoController;
        this.videoView = videoView;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // 5: playback completed
        if (playState == 5) {
            StandardVideoController videoController = this.videoController;
            // Both values are read from the video view rather than taken from the playState
            // argument, so the controller gets the states the view holds now.
            videoController.setPlayState(videoView.getCurrentPlayState());
            videoController.setPlayerState(videoView.getCurrentPlayerState());
        }

    }
}
