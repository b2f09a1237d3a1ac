package cn.briletia.core.utils

import android.content.Context
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.view.video.StandardVideoController
import cn.briletia.core.view.video.player.VideoView
import lib.sdk.core.nebulae.callback.VideoPlayCallback

/** Plays an ad's video, muted, and tells the callback how it goes. */
object VideoUtils {
    fun playVideo(
        context: Context,
        videoView: VideoView,
        controller: StandardVideoController,
        ad: NebulaeAd,
        callback: VideoPlayCallback
    ) {
        videoView.setUrl(ad.video_url)
        videoView.isMute = true
        videoView.addOnStateChangeListener(callback)
        videoView.start()
    }
}
