package cn.briletia.core.helper

import ads.config.AdProviderRegistry
import ads.interstitial.SplashTimeoutTimer
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import app.core.threading.AppCoroutines
import app.nebulae.NetworkClients
import app.nebulae.repo.AdConfigLoader
import app.util.AdLogger
import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.listener.BaseListener
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.FormBody

/**
 * What every ad helper shares: the config timer and the provider-load timer with the timed-out
 * flag, the relay of the provider being loaded, and the reports of each request's result and of
 * the shown ad's events to the platform.
 */
abstract class BaseHelper {
    /**
     * One config timer and one load timer per helper; starting either cancels the one before.
     */
    private var requestTimer: CountDownTimer? = null
    private var loadTimer: SplashTimeoutTimer? = null
    private var timedOut = false
    private var adListener: BaseListener? = null

    /** The event names reported to the platform. */
    object Events {
        const val REQUEST = "request"
        const val EXPOSURE = "exposure"
        const val CLICK = "click"
        const val SKIP = "skip"
        const val FINISH = "finish"
        /** The relay delivered an ad (also when it falls back to another provider). */
        const val SHOW = "show"
        const val SPLASH_END = "splash_end"
        const val INTER_SHOWN = "inter_shown"
        const val RENDER = "render"
        const val VIDEO_START = "video_start"
    }

    /** Starts the config request's timer; a new request is not timed out. */
    fun startRequestTimeout() {
        // A new request starts not timed out, even if the last one timed out.
        timedOut = false
        requestTimer?.cancel()
        // The interval equals the duration, so onTick does nothing and onFinish fires after
        // REQUEST_TIMEOUT_MS.
        requestTimer = object : CountDownTimer(REQUEST_TIMEOUT_MS, REQUEST_TIMEOUT_MS) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                onTimeout()
            }
        }.start()
    }

    fun cancelRequestTimeout() {
        requestTimer?.cancel()
        requestTimer = null
    }

    /** The config did not come in time; subclasses also tell their caller. */
    open fun onTimeout() {
        // Overrides must call super, or isTimedOut stays false.
        timedOut = true
    }

    fun isTimedOut(): Boolean = timedOut

    fun setTimedOut(timedOut: Boolean) {
        this.timedOut = timedOut
    }

    /** Starts the providers' load timer: when it ends, the last bound relay gets onError. */
    fun startLoadTimeout() {
        loadTimer?.cancel()
        // Gets the helper so that, after LOAD_TIMEOUT_MS, it can reach the bound relay.
        loadTimer = SplashTimeoutTimer(this, LOAD_TIMEOUT_MS).also { it.start() }
    }

    fun cancelTimer() {
        loadTimer?.cancel()
        loadTimer = null
    }

    fun setAdListener(listener: BaseListener?) {
        adListener = listener
    }

    fun getListener(): BaseListener? = adListener

    /**
     * Loads one provider on the main thread's next turn, once the helper has gone through all of
     * them, so an answer that comes at once does not change the maps while they are walked; a
     * provider that throws has failed.
     */
    fun launch(sdk: String, block: () -> Unit) {
        // Runs on the main thread even when called from another thread. The error goes to the
        // listener bound when the block runs, not when it was posted, and e.message may be null.
        Handler(Looper.getMainLooper()).post {
            try {
                block()
            } catch (e: Exception) {
                AdLogger.error("$sdk 加载失败: $e")
                getListener()?.onLoadSuccess(sdk, e.message)
            }
        }
    }

    /** Drops a provider from the weights shared by a request's relays, in place. */
    fun removeProvider(weights: LinkedHashMap<String, Int>, sdk: String): LinkedHashMap<String, Int> {
        // Mutates and returns the same map, so every relay holding it sees the removal.
        weights.remove(sdk)
        return weights
    }

    /** Keeps only the providers named, in place. */
    fun retainProviders(weights: LinkedHashMap<String, Int>, keys: List<String>): LinkedHashMap<String, Int> {
        // An empty list empties the map.
        weights.keys.retainAll(keys.toSet())
        return weights
    }

    /** Reports a request's result: 1 while an ad is or may be shown, 0 when every provider failed. */
    fun reportLoadResult(
        adId: String,
        result: Int,
        group: AConfigsGroup?,
        selectedSdk: String,
        weights: LinkedHashMap<String, Int>,
        pending: LinkedHashMap<String, BaseAdProvider>
    ) {
        // "providers" is what the weights still hold and "pending" what has not answered. cloud is
        // "true" only for a non-null group that did not fail; a null group gives "false".
        post("sdk/result", FormBody.Builder()
            .add("ad_id", adId)
            .add("result", result.toString())
            .add("sdk", selectedSdk)
            .add("providers", weights.keys.joinToString(","))
            .add("pending", pending.keys.joinToString(","))
            .add("cloud", (group?.failed == false).toString())
            .build())
    }

    /** Reports an event of the shown ad, with the slot id the config gave its sdk. */
    @JvmOverloads
    fun reportEvent(group: AConfigsGroup?, sdk: String, event: String, tracker: Tracker? = null) {
        // The first config with this sdk gives the position. With no group or no match, it is sent
        // empty.
        val position = group?.configsGroup?.firstOrNull { it.sdk == sdk }?.position ?: ""
        post("sdk/event", FormBody.Builder()
            .add("sdk", sdk)
            .add("event", event)
            .add("position", position)
            .add("tracker", tracker?.event ?: "")
            .build())
    }

    /** Reports a request that ended before any provider was loaded. */
    fun onLoadFailed(adId: String) {
        // Sends only ad_id and result 0, with no provider fields.
        post("sdk/result", FormBody.Builder().add("ad_id", adId).add("result", "0").build())
    }

    private fun post(path: String, form: FormBody) {
        // Reports run on the IO dispatcher; a failure is only logged and never reaches the caller.
        AppCoroutines.launch(Dispatchers.IO) {
            try {
                // The app id is made sure of first, since the path ends with it.
                AdConfigLoader.ensureAppId()
                val appId = AdProviderRegistry.findEntity(AdProviderType.Nebula.value)?.appId ?: ""
                NetworkClients.nebulaeApi().postAd("$path/$appId", form)
            } catch (e: Exception) {
                AdLogger.error("上报失败 $path: $e")
            }
        }
    }

    companion object {
        /**
         * 3 s for the config, 5 s for the providers to load.
         */
        const val REQUEST_TIMEOUT_MS = 3000L
        const val LOAD_TIMEOUT_MS = 5000L
    }
}
