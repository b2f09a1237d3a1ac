/*
 * Supplies a SmartRefreshLayout footer that shows a centered WavingPoints animation while loading
 * and otherwise ignores the layout's callbacks. The animation starts in onStartAnimator and stops
 * in onFinish, which asks the layout to wait 100 ms before closing.
 */
package cn.net.telridor.martin.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import cn.briletia.gumpert.common.widgets.WavingPoints

import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class WavePointRefreshFooter @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshFooter {

    /**
     * Built with the footer's own attrs and style, so attributes set on the footer in XML also
     * reach this child.
     */
    private val wavingPoints = WavingPoints(context, attrs, defStyleAttr)

    init {
        // addView gives the child FrameLayout params, so the cast holds and the gravity change
        // applies to the params already attached.
        addView(wavingPoints)
        (wavingPoints.layoutParams as LayoutParams).gravity = Gravity.CENTER
    }

    override fun getView(): View = this

    /**
     * Translate moves the footer along with the content instead of stretching it.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {

    }

    override fun onReleased(
        refreshLayout: RefreshLayout,
        height: Int,
        maxDragHeight: Int
    ) {

    }

    override fun onStartAnimator(
        refreshLayout: RefreshLayout,
        height: Int,
        maxDragHeight: Int
    ) {
        wavingPoints.startAnim()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        wavingPoints.stopAnim()
        // Number of milliseconds the layout waits before closing the footer.
        return 100
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Returning false reports that this footer does not handle the no-more-data state.
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /** SmartRefreshLayout 3 (its AndroidX build) asks a footer to open itself; this one never does. */
    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false
}
