package lib.app.web.support.util

import android.app.Activity
import android.content.Intent

/** Opens the system gallery for the pictures a web page asks for. */
object PicSelector {
    const val REQUEST_CODE = 0x51C

    fun open(activity: Activity, maxCount: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
        activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE)
    }
}
