/*
 * Serves as the splash request timeout: when the countdown expires it logs, passes a timeout error
 * to the helper's listener if one is set, marks the helper as timed out and has it cancel its
 * timer.
 */
package ads.interstitial;

import android.os.CountDownTimer;

import cn.briletia.core.helper.BaseHelper;
import cn.briletia.core.listener.BaseListener;

import app.util.AdLogger;

public final class SplashTimeoutTimer extends CountDownTimer {
    public final BaseHelper helper;

    public SplashTimeoutTimer(BaseHelper baseHelper, long millisInFuture) {
        // Ticks once a second, but onTick is empty, so only the expiry has any effect.
        super(millisInFuture, 1000L);
        this.helper = baseHelper;
    }

    @Override
    public void onFinish() {
        AdLogger.debug("倒计时结束");
        AdLogger.error("请求超时");
        if (this.helper.getListener() != null) {
            BaseListener listener = this.helper.getListener();
            if (listener != null) {
                listener.onError("请求超时");
            }
        }
        this.helper.setTimedOut(true);
        this.helper.cancelTimer();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
