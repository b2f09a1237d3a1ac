/*
 * A text view that doubles as a countdown button. startCount saves the current label, disables the
 * view if needAutoDisable is set, switches to the countdown color and runs a CountDownTimer whose
 * ticks rewrite the text with the seconds left. When that timer finishes, or reset forces it to
 * finish, the saved label, the normal color and the enabled state come back and isRunning returns
 * to false. The two color setters also raise flags, so a color is applied only once it has been
 * assigned, and detaching the view cancels the timer.
 */
package cn.net.telridor.martin.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import cn.briletia.gumpert.common.utils.StringUtils

class TimeCountTextView : AppCompatTextView {
    /**
     * Holds the timer from the latest startCount; a new start cancels the old one before replacing
     * it.
     */
    var countTimer: CountDownTimer? = null
    /**
     * The label captured when a countdown starts from idle, written back in onFinish.
     */
    var originalText: String? = null

    // 如果需要显示剩余秒数，这里请使用'%s'，后面会自动替换'%s'为真正的秒数
    var countDownTip: String? = null

    /**
     * 倒计时提示文字的颜色值
     */
    var countDownTextColor: Int = 0
        set(@ColorInt countDownTextColor) {
            field = countDownTextColor
            // Raising the flag is what lets startCount apply this color; without an assignment the
            // default 0 is not applied.
            hasCountDownTextColor = true
        }
    /**
     * 普通状态下的文字颜色
     */
    var normalTextColor: Int = 0
        set(@ColorInt normalTextColor) {
            field = normalTextColor
            hasNormalTextColor = true
        }
    /**
     * Both flags are set only through the color setters above.
     */
    var hasNormalTextColor: Boolean = false
    var hasCountDownTextColor: Boolean = false

    var isRunning: Boolean = false
        private set

    /**
     * 一共倒计时的总时间长度(毫秒)，默认为60000
     */
    var countTotalTime: Int = 0
    /**
     * 倒计时间隔（毫秒），默认为1000
     */
    private val countInterval: Int
    /**
     * 是否会在倒计时时自动disable，倒计时结束时自动enable，定义为true：自动变灰，默认为true
     */
    var needAutoDisable: Boolean = false

    /**
     * With these defaults, ticks show about 59 or 60 down toward 1 across one minute.
     */
    init {
        this.countTotalTime = 60000
        this.countInterval = 1000
        this.needAutoDisable = true
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    /**
     * Does nothing before startCount. Calling onFinish by hand restores text, color and
     * enabled state, which cancel alone does not.
     */
    fun reset() {
        countTimer?.cancel()
        countTimer?.onFinish()
    }

    /**
     * The default argument is evaluated at call time, so a countTotalTime changed before the call
     * takes effect. A caller-supplied timer replaces the text-updating one, so its own onTick and
     * onFinish decide what the view shows.
     */
    @JvmOverloads
    fun startCount(timer: CountDownTimer? = CountDownTextTimer(countTotalTime.toLong(), countInterval.toLong())) {
        if (needAutoDisable) {
            this.isEnabled = false
        }
        if (countTimer != null) {
            countTimer!!.cancel()
        }
        // Read before any tick rewrites the text; a restart mid-count keeps the label read before.
        if (!isRunning) originalText = text.toString()
        if (hasCountDownTextColor) {
            this.setTextColor(countDownTextColor)
        }
        this.countTimer = timer
        this.countTimer!!.start()
        isRunning = true
    }

    // The countdown ends with the view, so it no longer holds it.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countTimer?.cancel()
    }

    // 倒计时期间显示剩余秒数，结束后恢复原文字、颜色和可用状态
    private inner class CountDownTextTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            if (needAutoDisable) {
                isEnabled = true
            }
            if (hasNormalTextColor) {
                this@TimeCountTextView.setTextColor(normalTextColor)
            }
            // Puts back the label saved by startCount.
            text = originalText
            isRunning = false
        }

        override fun onTick(millisUntilFinished: Long) {
            val tipStr: String
            if (StringUtils.isEmpty(countDownTip)) {
                // Integer division truncates: 59500 ms left shows "59s".
                tipStr = (millisUntilFinished / 1000).toString() + "s"
            } else {
                // countDownTip is used as a format string. With "Resend in %s" and 42000 ms left,
                // the text becomes "Resend in 42".
                tipStr = String.format(countDownTip!!, (millisUntilFinished / 1000).toString())
            }
            text = tipStr

        }
    }
}
