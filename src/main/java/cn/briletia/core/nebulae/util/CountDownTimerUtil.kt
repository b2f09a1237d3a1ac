package cn.briletia.core.nebulae.util

import android.os.CountDownTimer

/** One countdown at a time, ticking each second; stop() tells how much was left. */
object CountDownTimerUtil {
    interface Callback {
        fun onTick(millisUntilFinished: Long)

        fun onFinish()
    }

    private var timer: CountDownTimer? = null
    private var remaining = 0L

    fun start(millis: Long, callback: Callback) {
        // The previous countdown is cancelled so its ticks stop reaching its callback.
        timer?.cancel()
        remaining = millis
        // Shows the full time at once, before the timer's first tick arrives.
        callback.onTick(millis)
        timer = object : CountDownTimer(millis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                remaining = millisUntilFinished
                callback.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                remaining = 0L
                // Cleared so stop() returns 0 once the countdown has ended.
                timer = null
                callback.onFinish()
            }
        }.start()
    }

    /** Stops the countdown; returns the milliseconds left, 0 when none runs. */
    fun stop(): Long {
        val left = if (timer == null) 0L else remaining
        timer?.cancel()
        timer = null
        return left
    }
}
