package cn.briletia.core.view.video.player

import android.content.Context
import android.util.AttributeSet

/** The ad video player (dkplayer's). */
open class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    xyz.doikki.videoplayer.player.VideoView(context, attrs)
