/*
 * Builds a feed ad's view in code: create empties the container, arranges image and texts by
 * ad_style, loads the image with Glide, binds the root to AdTracker and returns it without adding
 * it to the container.
 */
package cn.briletia.gumpert.advertisment.view

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdStyle
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import com.bumptech.glide.Glide
import lib.core.base.ad.track.AdTracker

/**
 * A 卫星链接 feed ad's view: its image beside its text (LEFT_IMAGE_RIGHT_TEXT) or above it, with the
 * ad mark. It reports its exposure once shown and its click.
 */
object FeedAdViewFactory {

    fun create(container: ViewGroup, ad: SatelLinkAd): LinearLayout {
        val context = container.context
        // Clearing first means a reused container keeps no earlier ad's views.
        container.removeAllViews()
        val sideBySide = ad.ad_style == SatelLinkAdStyle.LEFT_IMAGE_RIGHT_TEXT.value
        val root = LinearLayout(context).apply {
            orientation = if (sideBySide) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            setPadding(24, 24, 24, 24)
        }
        val image = CoordinateImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        // Sizes are raw pixels, not dp: side by side the image is 240 by 180, stacked it fills the
        // width and is 360 high.
        val imageHeight = if (sideBySide) 180 else 360
        root.addView(image, LinearLayout.LayoutParams(if (sideBySide) 240 else ViewGroup.LayoutParams.MATCH_PARENT, imageHeight))
        Glide.with(context).load(ad.imageUrl).into(image)
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        texts.addView(TextView(context).apply {
            text = ad.title
            textSize = 16f
            setTextColor(Color.BLACK)
        })
        texts.addView(TextView(context).apply {
            text = ad.ad_source_mark.ifEmpty { "广告" }
            textSize = 11f
            setTextColor(Color.GRAY)
        })
        root.addView(texts)
        AdTracker.bindAd(root, ad)
        // The ad takes the image's last down and up points before the click is reported; a tap on
        // the text area leaves earlier points, or 0,0 before any touch.
        root.setOnClickListener { view ->
            ad.setPoint(image.downPoint, image.upPoint)
            AdTracker.handleClick(view)
        }
        return root
    }
}
