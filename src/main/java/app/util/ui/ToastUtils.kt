/*
 * Shows a toast on the application context, so the calling screen is not held. The toast is short
 * unless a duration is given.
 */
package app.util.ui

import android.content.Context
import android.widget.Toast

/** The app's toast. */
object ToastUtils {
    @JvmStatic
    @JvmOverloads
    fun show(context: Context, msg: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context.applicationContext, msg, duration).show()
    }
}

fun Context.toast(msg: String) = ToastUtils.show(this, msg)
