package cn.briletia.core.view.video

import android.content.Context

/** The ad video's controller (dkplayer's standard one). */
class StandardVideoController(context: Context) : xyz.doikki.videocontroller.StandardVideoController(context)
