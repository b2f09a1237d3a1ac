package cn.net.telridor.martin.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A horizontal list inside a ViewPager2 page: while the finger moves sideways and the list can
 * still scroll that way, the pager does not take the gesture.
 */
class RecyclerViewAtViewPager2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    private var startX = 0f
    private var startY = 0f

    /**
     * The finger's start point is kept to tell sideways from upright moves.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                // Blocks the pager at first touch so it cannot take the gesture before a direction
                // is known.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - startX
                val dy = ev.y - startY
                val sideways = abs(dx) > abs(dy)
                // A finger moving right (dx > 0) scrolls toward the start, direction -1. At the
                // list's end the pager gets the gesture back.
                parent.requestDisallowInterceptTouchEvent(sideways && canScrollHorizontally(if (dx > 0) -1 else 1))
            }
            // The lock is released at the end of every gesture.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
