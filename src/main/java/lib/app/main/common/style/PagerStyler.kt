package lib.app.main.common.style

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** The home pager's look: no overscroll glow at its ends. */
object PagerStyler {
    /**
     * ViewPager2's first child is its inner RecyclerView; when it is not, nothing changes.
     */
    fun applyStyle(pager: ViewPager2) {
        (pager.getChildAt(0) as? RecyclerView)?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
    }
}
