/*
 * Loads ad images with Glide, tied to the given context's lifecycle.
 */
package app.ad

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** The app's image loader for the ad views, with Glide. */
class DefaultAdHandler : AdImageLoader {
    override fun loadImage(context: Context, imageView: ImageView, url: String) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadScaledImage(context: Context, imageView: ImageView, url: String, width: Int, height: Int) {
        // The image is decoded at width by height pixels and center-cropped to fill that box.
        Glide.with(context).load(url).override(width, height).centerCrop().into(imageView)
    }
}
