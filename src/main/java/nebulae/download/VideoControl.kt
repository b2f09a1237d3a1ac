package nebulae.download

import android.view.View
import cn.briletia.core.listener.BaseListener
import cn.briletia.core.listener.SplashListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.view.video.player.VideoView
import cn.briletia.gumpert.advertisment.SatelLinkManager

/**
 * Binds an ad to its view, and handles the ad's click: its landing page is opened through the
 * app's router.
 */
object VideoControl {
    /**
     * Private, so a tag set by any other code never passes the casts below.
     */
    private class Binding(val ad: NebulaeAd, val listener: BaseListener)

    fun bindClick(view: View, ad: NebulaeAd, listener: BaseListener) {
        view.tag = Binding(ad, listener)
    }

    /**
     * Null unless the tag is a Binding whose listener is a SplashListener.
     */
    fun splashListener(view: View): SplashListener? = (view.tag as? Binding)?.listener as? SplashListener

    fun reportClick(view: View) {
        // Only the landing page is opened; no report is sent from here.
        val ad = (view.tag as? Binding)?.ad ?: return
        if (ad.target_url.isNotEmpty()) SatelLinkManager.open(ad.target_url, false)
    }

    @JvmStatic
    fun pause(videoView: VideoView) {
        videoView.pause()
    }
}
