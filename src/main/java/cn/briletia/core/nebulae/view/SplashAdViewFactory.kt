/*
 * Inflates and binds a splash ad into a container, using one of three layouts picked from the ad's
 * style and video flag. showAd clears the container, resolves the type, inflates the layout and
 * stores the provider type and listener in this singleton. It then hands the view to a
 * type-specific binder. Image binders start a countdown whose remaining time lives in
 * lastCountDownTime; it pauses when the window loses focus and resumes when focus returns, and
 * click and skip handlers stop it and report to the listener. All state sits in one object, so
 * only one splash is tracked at a time, and showAd must run before any handler fires.
 */
package cn.briletia.core.nebulae.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.briletia.core.R
import cn.briletia.core.listener.SplashListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.util.CountDownTimerUtil
import cn.briletia.core.nebulae.widget.cordinate.CoordinateView
import cn.briletia.core.utils.VideoUtils
import cn.briletia.core.view.video.StandardVideoController
import cn.briletia.core.view.video.component.PrepareView
import cn.briletia.core.view.video.player.VideoView

import app.ad.AdConfigStore
import lib.sdk.core.nebulae.callback.CountDownCallback
import lib.sdk.core.nebulae.callback.ResumeCountDownCallback
import lib.sdk.core.nebulae.callback.VideoPlayCallback
import nebulae.download.VideoControl
import lib.sdk.core.nebulae.splash.SplashTimeConfig
import app.util.ScreenInfo
import app.ui.visibility.ViewVisibility

object SplashAdViewFactory {

    /**
     * Remaining countdown time carried across focus changes. A stored 0 means the timer is not
     * restarted when focus returns, and every new countdown resets it to the configured default.
     */
    private var lastCountDownTime: Long = SplashTimeConfig.Default.countDownTime()

    /**
     * This field and mListener are set by showAd and read by every click, skip and bind handler,
     * so none of those may run before showAd has been called.
     */
    private lateinit var adProviderType: String
    private lateinit var mListener: SplashListener

    /**
     * VIDEO is chosen for any ad flagged as video, whatever its style.
     */
    enum class SplashAdViewType {
        VERTICAL_FULL, VERTICAL_HALF, VIDEO
    }

    /**
     * Returns the container rather than the inflated view. The view is inflated without attaching
     * and then added explicitly, so it already has a parent when the binders run. The listener and
     * provider type are overwritten on each call, so handlers left over from an earlier splash
     * report with the newest values.
     */
    fun showAd(container: ViewGroup, ad: NebulaeAd, adProviderType: String, listener: SplashListener): View {
        container.removeAllViews()
        val viewType = resolveViewType(ad)
        val layoutInflater = LayoutInflater.from(container.context)
        val view = inflateAdView(layoutInflater, viewType, container)
        this.adProviderType = adProviderType
        this.mListener = listener
        container.addView(view)
        bindByType(view, viewType, ad)
        return container
    }

    private fun bindByType(view: View, type: SplashAdViewType, ad: NebulaeAd) {
        when (type) {
            SplashAdViewType.VERTICAL_FULL -> bindFullAd(view, ad)
            SplashAdViewType.VERTICAL_HALF -> bindHalfAd(view, ad)
            SplashAdViewType.VIDEO -> bindVideoAd(view, ad)
        }
    }

    private fun getLayoutId(type: SplashAdViewType): Int {
        return when (type) {
            SplashAdViewType.VERTICAL_FULL -> R.layout.item_view_nebulae_splash_full
            SplashAdViewType.VERTICAL_HALF -> R.layout.item_view_nebulae_splash_half
            SplashAdViewType.VIDEO -> R.layout.item_view_nebulae_splash_video
        }
    }

    /**
     * Any nonzero is_video_ad gives VIDEO; otherwise the style picks the layout, and any other
     * style falls back to full. For example, ad_style "VERTICAL_HALF" gives VERTICAL_HALF when
     * is_video_ad is 0 and VIDEO when it is 1.
     */
    private fun resolveViewType(ad: NebulaeAd): SplashAdViewType {
        return when (ad.ad_style) {
            "VERTICAL_HALF" -> if (ad.is_video_ad == 0) SplashAdViewType.VERTICAL_HALF else SplashAdViewType.VIDEO
            "VERTICAL_FULL" -> if (ad.is_video_ad == 0) SplashAdViewType.VERTICAL_FULL else SplashAdViewType.VIDEO
            else ->
                if (ad.is_video_ad == 0) SplashAdViewType.VERTICAL_FULL else SplashAdViewType.VIDEO
        }
    }

    private fun inflateAdView(layoutInflater: LayoutInflater, viewType: SplashAdViewType, container: ViewGroup) =
        layoutInflater.inflate(getLayoutId(viewType), container, false)

    private fun bindFullAd(view: View, ad: NebulaeAd) {
        val ivBg = view.findViewById<ImageView>(R.id.image)
        // The non-null assertion throws if no image loader is configured, and the image is scaled
        // to the full screen size.
        AdConfigStore.imageLoader()!!.loadScaledImage(view.context, ivBg, ad.imageUrl,
                ScreenInfo.getWidth(NebulaeManager.context()),
                ScreenInfo.getHeight(NebulaeManager.context())
        )
        if (ad.is_show_icon ==1 ){
            ViewVisibility.show(view.findViewById(R.id.tv_ad_tip))

        }else {
            ViewVisibility.hide(view.findViewById(R.id.tv_ad_tip))

        }
        VideoControl.bindClick(view, ad, mListener)
        startCountDown(view)
        mListener.onSplashClicked(adProviderType)
        // 跳转按钮
        view.findViewById<TextView>(R.id.tv_jump_to_ad_target)
                .setOnClickListener { onAdClick(view, ad, it) }
        // 跳过倒计时
        view.findViewById<LinearLayout>(R.id.ll_skip).setOnClickListener { onSkip(it) }
    }

    private fun bindHalfAd(view: View,
                           ad: NebulaeAd) {
        val logoViewGroup = view.findViewById<FrameLayout>(R.id.fl_logo)


        val ivBg = view.findViewById<ImageView>(R.id.image)
        val imageLoader = AdConfigStore.imageLoader()
        // Unlike the full layout, a missing loader here just skips the image. The target height is
        // the screen height minus the logo container's height at the time of this call.
        imageLoader?.loadScaledImage(view.context, ivBg, ad.imageUrl,
                ScreenInfo.getWidth(NebulaeManager.context()),
                ScreenInfo.getHeight(NebulaeManager.context()) - logoViewGroup.height
        )
        if (ad.is_show_icon ==1 ){
            ViewVisibility.show(view.findViewById(R.id.tv_ad_tip))

        }else {
            ViewVisibility.hide(view.findViewById(R.id.tv_ad_tip))

        }
        // The configured logo view is shared across splashes, and a view can have only one parent,
        // so it is detached from its previous parent before being added; otherwise addView throws
        // IllegalStateException. removeAllViews clears every child of that previous parent, not
        // just the logo.
        if (AdConfigStore.SplashLogo.view() != null) {
            val parent = AdConfigStore.SplashLogo.view()?.parent
            if (parent is ViewGroup) {
                parent.removeAllViews()
            }
            logoViewGroup.addView(AdConfigStore.SplashLogo.view())
        }

        VideoControl.bindClick(view, ad, mListener)
        startCountDown(view)

        mListener.onSplashClicked(adProviderType)
        // 跳转按钮
        view.findViewById<TextView>(R.id.tv_jump_to_ad_target)
                .setOnClickListener { onJumpTargetClick(view, ad, it) }
        // 跳过倒计时
        view.findViewById<LinearLayout>(R.id.ll_skip).setOnClickListener {
            onSkipClick(it)
        }
    }

    /**
     * No countdown or skip handling is set up for video ads. The thumbnail is loaded into the
     * prepare view, and VideoUtils starts playback with a VideoPlayCallback.
     */
    private fun bindVideoAd(view: View, ad: NebulaeAd) {
        VideoControl.bindClick(view, ad, mListener)
        val videoViewStandard = view.findViewById<VideoView>(R.id.player) as VideoView
        val videoViewStandardController = StandardVideoController(view.context)
        val prepareView = PrepareView(view.context)
        videoViewStandardController.addControlComponent(prepareView)
        videoViewStandard.setVideoController(videoViewStandardController)
        AdConfigStore.imageLoader()!!.loadImage(view.context, prepareView.findViewById(R.id.thumb), ad.image_url)
        VideoUtils.playVideo(view.context, videoViewStandard, videoViewStandardController, ad, VideoPlayCallback(videoViewStandard, view) )

    }

    /**
     * Records touch points when the root is a CoordinateView, reports the click and ends the
     * splash. For ad_type 4 the timer keeps running; for any other type it is stopped and its
     * remaining time is kept in lastCountDownTime.
     */
    private fun onAdClick(view: View, ad: NebulaeAd, it: View?) {
        if (view is CoordinateView) {
            ad.setPoint(view.downPoint, view.upPoint, view.downAdPoint, view.upAdPoint)
        }
        mListener.onSplashEnd(adProviderType)

        VideoControl.reportClick(view)
        if(ad.ad_type != 4)
            lastCountDownTime = CountDownTimerUtil.stop()
    }

    /**
     * Stops the timer without storing its remaining time, then reports the splash as closed.
     */
    private fun onSkip(it: View?) {
        CountDownTimerUtil.stop()
        mListener.onSplashClosed(adProviderType)
    }

    private fun onSkipClick(it: View?) {
        CountDownTimerUtil.stop()
        mListener.onSplashClosed(adProviderType)
    }

    /**
     * Always restarts from the configured default, never from a stored remainder. It also
     * registers a focus listener on this view so the timer pauses and resumes with the window.
     */
    private fun startCountDown(view: View) {
        //开始倒计时
        lastCountDownTime = SplashTimeConfig.Default.countDownTime()
        CountDownTimerUtil.start(SplashTimeConfig.Default.countDownTime(), CountDownCallback(view))
        view.viewTreeObserver.addOnWindowFocusChangeListener { onWindowFocusChanged(view, it) }
    }

    /**
     * Does the same work as onAdClick, but reports the click before calling onSplashEnd rather
     * than after.
     */
    private fun onJumpTargetClick(view: View, ad: NebulaeAd, it: View?) {

        if (view is CoordinateView) {
            ad.setPoint(view.downPoint, view.upPoint, view.downAdPoint, view.upAdPoint)
        }
        VideoControl.reportClick(view)

        mListener.onSplashEnd(adProviderType)
        if(ad.ad_type != 4)
          lastCountDownTime = CountDownTimerUtil.stop()
    }

    /**
     * When focus is lost, the timer is stopped and the time it had left is stored. When focus
     * returns, the timer restarts from that remainder with ResumeCountDownCallback; for example,
     * if focus is lost with 3 units left, the timer restarts from 3.
     */
    private fun onWindowFocusChanged(view: View, hasFocus: Boolean) {

        if (hasFocus) {

            if (lastCountDownTime != 0L) {
                CountDownTimerUtil.start(lastCountDownTime, ResumeCountDownCallback(view))
            }
        } else {
            lastCountDownTime = CountDownTimerUtil.stop()
        }
    }



}
