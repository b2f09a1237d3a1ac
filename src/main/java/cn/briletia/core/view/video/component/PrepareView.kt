package cn.briletia.core.view.video.component

import android.content.Context

/** The ad video's cover before it plays (dkplayer's), its image in R.id.thumb. */
class PrepareView(context: Context) : xyz.doikki.videocontroller.component.PrepareView(context)
