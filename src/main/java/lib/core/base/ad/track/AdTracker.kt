package lib.core.base.ad.track

import android.view.View
import app.core.threading.AppCoroutines
import app.nebulae.NetworkClients
import app.util.AdLogger
import cn.briletia.gumpert.advertisment.SatelLinkManager
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.FormBody

/**
 * The 卫星链接 ads' tracking: an ad bound to its view is reported exposed once the view is shown,
 * and its click is reported and opens the ad's page; video ads report their events by code
 * (0 start, 1-3 quartiles, 4 end, 5 unmute, 6 mute, 8 pause toggle, 10 replay).
 */
object AdTracker {
    const val EXPOSURE = "exposure"
    const val CLICK = "click"

    /**
     * A null ad returns at once and leaves the view's tag as it was, so a later click still sees
     * the previous ad.
     */
    fun bindAd(view: View, ad: SatelLinkAd?) {
        ad ?: return
        // The tag is the link between this bind, the attach listener and handleClick;
        // VideoControl.bindClick also writes view.tag, so a view bound by both keeps only the last
        // binding.
        view.tag = ad
        // An attached view reports right away, so binding the same ad again while attached reports
        // a second exposure.
        if (view.isAttachedToWindow) {
            report(ad, EXPOSURE)
            return
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The listener removes itself on the first attach, so a bind yields at most one
                // exposure however often the view is re-attached.
                v.removeOnAttachStateChangeListener(this)
                // Identity check: if the view was rebound to another ad before it attached, this
                // older listener reports nothing.
                if (v.tag === ad) report(ad, EXPOSURE)
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    fun handleClick(view: View) {
        val ad = view.tag as? SatelLinkAd ?: return
        // The click is reported even when there is no page to open.
        report(ad, CLICK)
        if (ad.target_url.isNotEmpty()) SatelLinkManager.open(ad.target_url, false)
    }

    /**
     * The code is sent as its decimal text, e.g. 4 becomes "4".
     */
    fun report(ad: SatelLinkAd, code: Int) = report(ad, code.toString())

    private fun report(ad: SatelLinkAd, event: String) {
        // The form is built on the caller's thread from the ad as it is now; only the network call
        // moves to IO.
        val form = FormBody.Builder().add("ad_id", ad.id.toString()).add("event", event).build()
        AppCoroutines.launch(Dispatchers.IO) {
            try {
                NetworkClients.satelLinkApi().reportEvent(SatelLinkManager.mediaId, form)
            } catch (e: Exception) {
                AdLogger.error("上报失败 $event: $e")
            }
        }
    }
}
