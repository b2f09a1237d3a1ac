package cn.briletia.core.view.video.component

import android.content.Context

/** The ad video's "played through" cover, with its replay button (dkplayer's). */
class CompleteView(context: Context) : xyz.doikki.videocontroller.component.CompleteView(context)
