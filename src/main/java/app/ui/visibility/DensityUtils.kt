package app.ui.visibility

import android.content.Context

/** dp and px by the screen's density. */
object DensityUtils {
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.625 is 7.875,
     * which gives 8.
     */
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun pxToDp(context: Context, px: Int): Float = px / context.resources.displayMetrics.density
}
