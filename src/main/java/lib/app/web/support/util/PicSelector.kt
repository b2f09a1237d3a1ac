/*
 * Opens PictureSelector's image gallery. When the user confirms, each picked path is turned into
 * an ImageBean carrying the path and a Base64 JPEG thumbnail. The thumbnail is made by opening the
 * file or content URI, decoding it, and scaling it down.
 */
package lib.app.web.support.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import app.picture.glide.GlideImageEngine
import cn.net.telridor.martin.ui.web.ImageBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/** Lets the user pick pictures for a web page (PictureSelector, drawn with Glide), each handed back with a small thumbnail. */
object PicSelector {
    /**
     * The limit applies to the longer side.
     */
    private const val THUMBNAIL_SIZE = 120

    /**
     * If the user cancels, onPicked is not called; the default onPicked does nothing.
     */
    fun open(activity: Activity, maxCount: Int, onPicked: (List<ImageBean>) -> Unit = {}) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideImageEngine.getInstance())
            .maxSelectNum(maxCount)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    // Each picture is decoded in full here, one after another, before the list is
                    // handed over.
                    onPicked(result.map { ImageBean(it.path, thumbnail(activity, it.path)) })
                }

                override fun onCancel() {}
            })
    }

    /** A JPEG of at most THUMBNAIL_SIZE px a side, in Base64; empty when the picture can't be read. */
    private fun thumbnail(activity: Activity, path: String): String {
        // A stream that cannot be opened, or a picture that cannot be decoded, gives an empty
        // thumbnail instead of an error.
        val bitmap = openStream(activity, path)?.use { BitmapFactory.decodeStream(it) } ?: return ""
        // Taking THUMBNAIL_SIZE into the maximum keeps the scale at 1 or below. A 4000×3000
        // picture scales by 0.03 to 120×90, while a 100×50 one keeps its size.
        val scale = THUMBNAIL_SIZE.toFloat() / maxOf(bitmap.width, bitmap.height, THUMBNAIL_SIZE)
        // The minimum of 1 stops a very thin picture from reaching zero: 4000×10 scaled by 0.03
        // would be 0 pixels high.
        val small = Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
        val out = ByteArrayOutputStream()
        small.compress(Bitmap.CompressFormat.JPEG, 80, out)
        // NO_WRAP keeps the string on one line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Content URIs go through the content resolver, and anything else is read as a file path. Any
     * exception while opening gives null.
     */
    private fun openStream(activity: Activity, path: String): InputStream? = try {
        if (path.startsWith("content://")) activity.contentResolver.openInputStream(Uri.parse(path)) else FileInputStream(File(path))
    } catch (e: Exception) {
        null
    }
}
