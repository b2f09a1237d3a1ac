/*
 * Builds a banner view in code from the first of the platform's ads and puts it in place of
 * whatever the container held. It then calls the listener's drawn and shown callbacks, in that
 * order.
 */
package cn.briletia.core.nebulae.view

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import cn.briletia.core.listener.BannerListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd

/**
 * Draws the platform's banner: the first ad's title with its ad mark and a close button. It reports
 * the banner drawn (onBannerStart) and shown, a click (onBannerEnd) and the close (onBannerDismissed).
 */
object BannerAdViewFactory {

    fun createBannerView(container: ViewGroup, ads: ArrayList<NebulaeAd>, providerType: String, listener: BannerListener) {
        // With an empty list the function returns before touching the container, so any earlier
        // banner stays and no callback fires.
        val ad = ads.firstOrNull() ?: return
        val context = container.context
        val banner = FrameLayout(context).apply {
            setBackgroundColor(Color.parseColor("#1E6FD9"))
            // A tap anywhere outside the close button reports onBannerEnd; the close button has
            // its own click listener, so its taps never reach this one.
            setOnClickListener { listener.onBannerEnd(providerType) }
        }
        banner.addView(TextView(context).apply {
            text = ad.title
            setTextColor(Color.WHITE)
            textSize = 16f
            // setPadding takes pixels, so this spacing varies with screen density, while textSize
            // is set in sp.
            setPadding(24, 24, 24, 24)
        })
        banner.addView(TextView(context).apply {
            // Falls back to a fixed label when the ad has no source mark.
            text = ad.ad_source_mark.ifEmpty { "广告" }
            setTextColor(Color.WHITE)
            textSize = 10f
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
        // Added last, so it is drawn above the title, in the top-right corner.
        banner.addView(TextView(context).apply {
            text = "×"
            setTextColor(Color.WHITE)
            textSize = 18f
            setPadding(24, 0, 24, 0)
            setOnClickListener { listener.onBannerDismissed(providerType) }
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        // The container is emptied only after the new view is fully built, then filled straight
        // away.
        container.removeAllViews()
        container.addView(banner, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Both callbacks fire right after addView, before the banner has been laid out or drawn on
        // screen.
        listener.onBannerStart(providerType)
        listener.onBannerShown(providerType)
    }
}
