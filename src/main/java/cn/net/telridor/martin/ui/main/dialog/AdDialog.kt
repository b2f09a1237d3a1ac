/*
 * Shows a dimmed full-screen dialog holding a carousel of ads, sliding its content in from the top
 * when it opens. The caller must pass the ads through setData before the view is created, because
 * initBannerView hands the list to the banner only once, in onViewCreated. Each page binds its ad
 * to AdTracker, loads the image and shows an ad badge by flag. Tapping a page records the touch
 * points, reports the click and closes. dismiss only starts the slide-out animation and passes it
 * to AdDialogAnimationListener. onDismiss forwards to any listener set through
 * setOnDismissListener.
 */
package cn.net.telridor.martin.ui.main.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.common.base.BaseApplication
import cn.net.telridor.martin.R

import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

import lib.core.base.ad.track.AdTracker
import app.main.dialog.ad.AdDialogAnimationListener
import base.common.lib.ui.view.ext.image.loadUrl

class AdDialog : DialogFragment(), View.OnClickListener {

    private lateinit var mBannerViewPager: BannerViewPager<SatelLinkAd>
    /**
     * setData replaces this list; it does not copy it. Changes made after the view is created do
     * not reach the banner.
     */
    private var mSatelLinkAds = ArrayList<SatelLinkAd>()
    private var mOnDismissListener: DialogInterface.OnDismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A translucent theme with no title gives the dialog no frame of its own, so the dimmed
        // screen shows around the content.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        // Dims everything behind the window by 0.8, close to fully dark.
        window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val layoutParams = window.attributes
        layoutParams.dimAmount = 0.8f
        window.attributes = layoutParams
        // A tap outside the content does not close the dialog; only the close button or a tap on
        // an ad does.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_ad, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener(this)
        // Uses the application context, so loading the animation does not depend on the fragment's
        // host.
        val animation: Animation = AnimationUtils.loadAnimation(BaseApplication.getApplication(), R.anim.slide_in_from_top)
        requireView().findViewById<RelativeLayout>(R.id.content_container).startAnimation(animation)
        initBannerView()
    }

    private fun initBannerView() {
        mBannerViewPager = requireView().findViewById(R.id.banner_view_pager)
        mBannerViewPager.apply {
            // Pages loop endlessly but change only when the user swipes.
            setCanLoop(true)
            setAutoPlay(false)
            setIndicatorStyle(4)
            setAdapter(BannerViewAdapter())
            // The adapter must be set before create builds the pager, and the data is supplied
            // only after that.
            create()
            refreshData(mSatelLinkAds)
        }
    }

    inner class BannerViewAdapter : BaseBannerAdapter<SatelLinkAd>() {
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_view_event_dialog
        }

        override fun createViewHolder(
            parent: ViewGroup,
            itemView: View,
            viewType: Int
        ): BaseViewHolder<SatelLinkAd> {
            return BannerViewHolder(itemView)
        }

        override fun bindData(holder: BaseViewHolder<SatelLinkAd>, data: SatelLinkAd, position: Int, pageSize: Int) {
            holder.bindData(data, position, pageSize)
        }
    }

    inner class BannerViewHolder(itemView: View) : BaseViewHolder<SatelLinkAd>(itemView) {
        override fun bindData(satelLinkAd: SatelLinkAd, position: Int, pageSize: Int) {
            val bannerImage = itemView.findViewById<CoordinateImageView>(R.id.banner_image)
            val adTip = itemView.findViewById<ImageView>(R.id.iv_ad_tip)
            // The view is bound to its ad first, so AdTracker can look up the ad when the click is
            // reported.
            AdTracker.bindAd(bannerImage, satelLinkAd)
            val imageUrl = satelLinkAd.imageUrl
            // A flag of 1 shows the badge and any other value hides it. Both branches set
            // visibility because page views are reused.
            if (satelLinkAd.is_show_icon == 1) {
                adTip.visibility = View.VISIBLE
            } else {
                adTip.visibility = View.GONE
            }
            bannerImage.loadUrl(imageUrl)
            bannerImage.setOnClickListener {
                // The press and release coordinates captured by CoordinateImageView are stored on
                // the ad before the click is reported.
                satelLinkAd.setPoint(bannerImage.downPoint, bannerImage.upPoint)
                AdTracker.handleClick(bannerImage)
                // Goes through the overridden dismiss, so the ad view also closes with the
                // slide-out animation.
                dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base handling. Nothing happens when no listener is set.
        mOnDismissListener?.onDismiss(dialog)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.close) {
            dismiss()
        }
    }

    fun setData(data: ArrayList<SatelLinkAd>) {
        mSatelLinkAds = data
    }

    fun setOnDismissListener(l: DialogInterface.OnDismissListener?) {
        mOnDismissListener = l
    }

    override fun dismiss() {
        val animation: Animation = AnimationUtils.loadAnimation(BaseApplication.getApplication(), R.anim.slide_out_to_top)
        animation.setAnimationListener(AdDialogAnimationListener(this))
        // requireView throws if dismiss is called before the view exists or after it is destroyed.
        requireView().findViewById<RelativeLayout>(R.id.content_container).startAnimation(animation)
    }
}
