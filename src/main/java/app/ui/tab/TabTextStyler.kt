package app.ui.tab

import android.graphics.Typeface
import android.widget.TextView

/** A tab title: bold when its tab is selected, plain otherwise. */
object TabTextStyler {
    /**
     * Only the typeface changes; size and colour stay as the layout set them.
     */
    fun applySelectedStyle(title: TextView) {
        title.typeface = Typeface.DEFAULT_BOLD
    }

    fun applyUnselectedStyle(title: TextView) {
        title.typeface = Typeface.DEFAULT
    }
}
