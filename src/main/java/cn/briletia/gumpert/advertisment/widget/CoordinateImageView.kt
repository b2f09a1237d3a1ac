package cn.briletia.gumpert.advertisment.widget

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ad image that keeps where the last touch went down and up, for the click report.
 */
open class CoordinateImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    var downPoint = Point()
    var upPoint = Point()

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Coordinates are the view's own, from its top-left corner, not the screen's.
            MotionEvent.ACTION_DOWN -> downPoint = Point(event.x.toInt(), event.y.toInt())
            MotionEvent.ACTION_UP -> upPoint = Point(event.x.toInt(), event.y.toInt())
        }
        // The touch is only recorded; its handling goes on as usual.
        return super.dispatchTouchEvent(event)
    }
}
