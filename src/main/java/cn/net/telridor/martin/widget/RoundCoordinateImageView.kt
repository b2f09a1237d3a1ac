/*
 * Clips drawing to a rounded rectangle the size of the view, then lets CoordinateImageView draw
 * inside that clip.
 */
package cn.net.telridor.martin.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView

/** A CoordinateImageView with rounded corners. */
class RoundCoordinateImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CoordinateImageView(context, attrs) {
    /**
     * 8 dp in pixels; for example, a density of 3 gives 24 px.
     */
    private val radius = 8 * resources.displayMetrics.density
    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        // Rebuilt on every draw so that the clip follows the view's current width and height.
        clip.reset()
        clip.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        // The save and restore pair keeps the clip to the parent's drawing, leaving the canvas
        // unclipped for whatever draws after it.
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
