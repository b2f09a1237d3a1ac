package cn.net.telridor.martin.utils

import android.content.Context
import android.widget.ImageView
import base.common.lib.ui.view.ext.image.loadUrl
import com.youth.banner.loader.ImageLoader

/** Loads a banner's images with the app's Glide helpers, showing the placeholder until each is there. */
class MyImageCreator(private val placeholder: Int) : ImageLoader() {
    /**
     * Any path is turned into its string; a null path is passed on as null.
     */
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        imageView.loadUrl(path?.toString(), placeholder)
    }
}
