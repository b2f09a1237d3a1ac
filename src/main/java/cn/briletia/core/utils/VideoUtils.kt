/*
 * Starts muted playback of a NebulaeAd's video_url on a VideoView in one of two ways. playVideo
 * hands state changes to a VideoPlayCallback, while initAndStartVideo turns them into a
 * once-a-second progress tick and a completion call on a VideoProgressListener.
 */
package cn.briletia.core.utils

import android.content.Context
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.view.video.StandardVideoController
import cn.briletia.core.view.video.player.VideoView
import lib.sdk.core.nebulae.callback.VideoPlayCallback
import xyz.doikki.videoplayer.player.BaseVideoView

/** Plays an ad's video, muted, and tells the callback how it goes. */
object VideoUtils {
    /** A feed video's progress: each second while it plays, and its milestone, the end. */
    interface VideoProgressListener {
        fun onProgressReached()

        fun onProgressChanged()
    }

    fun playVideo(
        context: Context,
        videoView: VideoView,
        controller: StandardVideoController,
        ad: NebulaeAd,
        callback: VideoPlayCallback
    ) {
        videoView.setUrl(ad.video_url)
        // Muted before start, so playback never begins with sound.
        videoView.isMute = true
        videoView.addOnStateChangeListener(callback)
        videoView.start()
    }

    fun initAndStartVideo(
        context: Context,
        videoView: VideoView,
        controller: StandardVideoController,
        ad: NebulaeAd,
        listener: VideoProgressListener,
        autoPlay: Boolean
    ) {
        videoView.setUrl(ad.video_url)
        videoView.isMute = true
        val tick = object : Runnable {
            override fun run() {
                // The chain stops as soon as playback isn't running, and the next STATE_PLAYING
                // starts a new one. Example: a video that plays 3.5 s from the start ticks at
                // about 1, 2 and 3 s, then gets onProgressReached.
                if (!videoView.isPlaying) return
                listener.onProgressChanged()
                videoView.postDelayed(this, 1000)
            }
        }
        videoView.addOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    // The first tick comes one second after playback starts, not at once.
                    BaseVideoView.STATE_PLAYING -> videoView.postDelayed(tick, 1000)
                    BaseVideoView.STATE_PLAYBACK_COMPLETED -> listener.onProgressReached()
                }
            }
        })
        // With autoPlay false the listener is attached but nothing plays until the caller starts
        // the view.
        if (autoPlay) videoView.start()
    }
}
