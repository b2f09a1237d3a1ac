package lib.sdk.core.nebulae.callback

import android.view.View
import android.widget.TextView
import cn.briletia.core.R
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.nebulae.util.CountDownTimerUtil
import nebulae.download.VideoControl

/**
 * The splash ad's countdown: the seconds left on its skip button, and the ad closed at the end.
 */
open class CountDownCallback(private val view: View) : CountDownTimerUtil.Callback {
    override fun onTick(millisUntilFinished: Long) {
        // Rounds up, so 4001 ms shows 5 and 1 ms still shows 1; the button never shows 0 before
        // onFinish.
        view.findViewById<TextView>(R.id.tv_skip)?.text = "跳过 ${(millisUntilFinished + 999) / 1000}"
    }

    override fun onFinish() {
        // Closes only if the view is tagged by VideoControl.bindClick with a SplashListener;
        // otherwise nothing happens.
        VideoControl.splashListener(view)?.onSplashClosed(AdProviderType.Nebula.value)
    }
}
