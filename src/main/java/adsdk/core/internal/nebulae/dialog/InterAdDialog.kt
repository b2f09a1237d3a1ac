/*
 * Shows one platform ad as a dialog: a close mark on top, then the ad's title and description.
 * Setting the ad property refreshes both texts, and a tap anywhere on the panel reports a click
 * for the provider type.
 */
package adsdk.core.internal.nebulae.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.briletia.core.listener.InterListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd

/**
 * The platform's interstitial: the ad's title and description in a dialog with a close button.
 * The ad is bound when it is set.
 */
class InterAdDialog(activity: Activity, private val providerType: String, private val listener: InterListener) : Dialog(activity) {
    private val title = TextView(activity).apply { textSize = 20f; setTextColor(Color.BLACK) }
    private val desc = TextView(activity).apply { textSize = 14f; setTextColor(Color.DKGRAY) }

    /**
     * Assigning null blanks both texts, so a reused dialog shows no stale ad.
     */
    var ad: NebulaeAd? = null
        set(value) {
            field = value
            title.text = value?.title ?: ""
            desc.text = value?.desc ?: ""
        }

    init {
        // The padding of 48 is in pixels, so it looks larger or smaller depending on screen
        // density.
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(48, 48, 48, 48)
            // A tap on the panel counts as an ad click; a tap on the close mark is handled by the
            // close mark's own listener instead.
            setOnClickListener { listener.onClicked(providerType) }
        }
        // The close mark spans the full width with END gravity, which keeps it in the top corner
        // above the title.
        content.addView(TextView(activity).apply {
            text = "×"
            textSize = 20f
            gravity = Gravity.END
            setOnClickListener { dismiss() }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        content.addView(title)
        content.addView(desc)
        setContentView(content)
    }
}
