/*
 * Builds three oval dots, spaces them in the constructor, and lifts each in turn from one endless
 * ValueAnimator's phase.
 */
package cn.briletia.gumpert.common.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import kotlin.math.sin

/** Three dots that rise and fall one after another while loading. */
class WavingPoints @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val dots = List(3) {
        View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#1E6FD9"))
            }
        }
    }
    private var animator: ValueAnimator? = null

    init {
        orientation = HORIZONTAL
        // Dots are 8 dp; the dot-high top margin leaves room for them to rise.
        val size = (8 * resources.displayMetrics.density).toInt()
        dots.forEach { addView(it, LayoutParams(size, size).apply { setMargins(size / 2, size, size / 2, size) }) }
    }

    fun startAnim() {
        // Stopping first keeps two animators from running at once.
        stopAnim()
        animator = ValueAnimator.ofFloat(0f, (2 * Math.PI).toFloat()).apply {
            duration = 900
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                val phase = animation.animatedValue as Float
                // Each dot lags the last by 0.8 rad, and negative sine values are clamped to 0, so
                // a dot rises up to 0.6 of its height for half a turn and rests for the other.
                dots.forEachIndexed { i, dot -> dot.translationY = -dot.height * 0.6f * sin(phase - i * 0.8f).coerceAtLeast(0f) }
            }
            start()
        }
    }

    fun stopAnim() {
        animator?.cancel()
        animator = null
        dots.forEach { it.translationY = 0f }
    }
}
