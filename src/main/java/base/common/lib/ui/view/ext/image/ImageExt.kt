/*
 * Each extension passes the ImageView and its arguments straight to the matching ImageLoaders
 * call. The placeholder and error resources default to 0, and circle and border default to false.
 */
package base.common.lib.ui.view.ext.image

import android.widget.ImageView
import ui.image.glide.ImageLoaders

/** The image loaders of ui/image/glide, as Kotlin extensions. */
fun ImageView.loadUrl(imageUrl: String?, placeholder: Int = 0, error: Int = 0, circle: Boolean = false): ImageView =
    ImageLoaders.loadUrl(this, imageUrl, placeholder, error, circle)

/**
 * Unlike loadUrl, this one takes a non-null path.
 */
fun ImageView.loadCircularUrl(path: String, errorId: Int = 0, border: Boolean = false) =
    ImageLoaders.loadCircularUrl(this, path, errorId, border)

fun ImageView.loadObjectToWidth(path: Any, width: Int, circle: Boolean = false) =
    ImageLoaders.loadObjectToWidth(this, path, width, circle)

fun ImageView.loadObjectFixedSize(path: Any, width: Int, height: Int, circle: Boolean = false) =
    ImageLoaders.loadObjectFixedSize(this, path, width, height, circle)
