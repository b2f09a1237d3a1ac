package app.ad

import android.content.Context
import android.widget.ImageView

/** How the ad views load their images. */
interface AdImageLoader {
    fun loadImage(context: Context, imageView: ImageView, url: String)

    /**
     * width and height are the pixel size the image is fitted to.
     */
    fun loadScaledImage(context: Context, imageView: ImageView, url: String, width: Int, height: Int)
}
