package cn.briletia.core.nebulae.widget.cordinate

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * An ad's root view that keeps where the last touch went down and up, on the screen and in the
 * view, for the click report.
 */
class CoordinateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var downPoint = Point()
    var upPoint = Point()
    var downAdPoint = Point()
    var upAdPoint = Point()

    /**
     * Dispatch sees every touch before any child handles it, so a tap on a child is recorded too.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw coordinates are the screen's; x and y are this view's own.
                downPoint = Point(ev.rawX.toInt(), ev.rawY.toInt())
                downAdPoint = Point(ev.x.toInt(), ev.y.toInt())
            }
            MotionEvent.ACTION_UP -> {
                upPoint = Point(ev.rawX.toInt(), ev.rawY.toInt())
                upAdPoint = Point(ev.x.toInt(), ev.y.toInt())
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
