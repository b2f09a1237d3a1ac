/*
 * Builds native feed ad views and fills them in. createAdView picks one of seven layouts from an
 * ad's style string and video flag, inflates that layout, adds it to the given container, and
 * binds the ad's text, images or video player to it. Each bind step reports an exposure to the
 * listener as soon as the view is filled. In the image layouts, a click on the root view runs a
 * handler that stores touch coordinates and reports the click. The listener and provider type sit
 * in shared object fields, and every createAdView call overwrites them, so createAdView must run
 * before any click handler or getExpressListener.
 */
package cn.briletia.core.nebulae.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.ad.AdConfigStore
import app.ui.visibility.hide as makeGone
import app.ui.visibility.show as makeVisible
import nebulae.download.VideoControl
import app.ad.feed.AdVideoListener
import cn.briletia.core.R
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.core.nebulae.widget.cordinate.CoordinateView
import cn.briletia.core.utils.VideoUtils
import cn.briletia.core.view.video.StandardVideoController
import cn.briletia.core.view.video.component.CompleteView
import cn.briletia.core.view.video.component.PrepareView
import cn.briletia.core.view.video.player.VideoView

object FeedAdViewFactory {

    /**
     * Each constant maps to exactly one layout in getLayoutRes and one bind method in bindAdView.
     * Adding a constant means extending both when blocks, and the compiler enforces this because
     * both are exhaustive.
     */
    enum class FeedAdViewType {
        LEFT_TEXT_RIGHT_IMAGE,
        TOP_IMAGE_BOTTOM_TEXT,
        LEFT_IMAGE_RIGHT_TEXT,
        TOP_TEXT_BOTTOM_IMAGE,
        THREE_IMAGE_DOUBLE_TEXT,
        HORIZONTAL_FULL_IMAGE,
        FEED_VIDEO,
    }


    /**
     * The returned view is already attached to container, so the caller must not add it again.
     */
    fun createAdView(
        container: ViewGroup,
        ad: NebulaeAd,
        adProviderType: String,
        listener: NativeExpressListener
    ): View {
        val viewType = resolveViewType(ad)
        val inflater = LayoutInflater.from(container.context)
        val view = inflateAdView(inflater, viewType)
        // The shared fields are set before bindAdView because every bind method reads listener and
        // adProviderType immediately. They also hold whatever the most recent call passed, so the
        // click handlers of views built earlier report through the newest listener.
        FeedAdViewFactory.listener = listener
        FeedAdViewFactory.adProviderType = adProviderType
        container.addView(view)
        bindAdView(view, viewType, ad)
        return view
    }

    private fun inflateAdView(inflater: LayoutInflater, type: FeedAdViewType): View {
        // Inflating with a null root means the layout's own root layout_* attributes are not
        // applied. The container's default layout params take effect when createAdView adds the
        // view.
        return inflater.inflate(getLayoutRes(type), null, false)
    }

    /**
     * Any is_video_ad value other than 0 selects FEED_VIDEO, whatever the style is. For example,
     * style "TOP_IMAGE_BOTTOM_TEXT" with is_video_ad 1 gives FEED_VIDEO. An unrecognised style
     * such as "GRID" with is_video_ad 0 falls back to HORIZONTAL_FULL_IMAGE.
     */
    private fun resolveViewType(ad: NebulaeAd): FeedAdViewType {
        return when (ad.ad_style) {
            "LEFT_TEXT_RIGHT_IMAGE"-> {
                if(ad.is_video_ad==0){
                    FeedAdViewType.LEFT_TEXT_RIGHT_IMAGE
                }else{
                    FeedAdViewType.FEED_VIDEO
                }
            }

            "TOP_IMAGE_BOTTOM_TEXT" -> {
                if(ad.is_video_ad==0){
                    FeedAdViewType.TOP_IMAGE_BOTTOM_TEXT
                }else{
                    FeedAdViewType.FEED_VIDEO
                }
            }

            "LEFT_IMAGE_RIGHT_TEXT" -> {
                if(ad.is_video_ad==0){
                    FeedAdViewType.LEFT_IMAGE_RIGHT_TEXT
                }else{
                    FeedAdViewType.FEED_VIDEO
                }
            }

            "TOP_TEXT_BOTTOM_IMAGE" -> {
                if(ad.is_video_ad==0){
                    FeedAdViewType.TOP_TEXT_BOTTOM_IMAGE
                }else{
                    FeedAdViewType.FEED_VIDEO
                }
            }

            "THREE_IMAGE_DOUBLE_TEXT" -> {
                if(ad.is_video_ad==0){
                    FeedAdViewType.THREE_IMAGE_DOUBLE_TEXT
                }else{
                    FeedAdViewType.FEED_VIDEO
                }
            }

            "HORIZONTAL_FULL_IMAGE" -> {
                if(ad.is_video_ad==0){
                    FeedAdViewType.HORIZONTAL_FULL_IMAGE
                }else{
                    FeedAdViewType.FEED_VIDEO
                }
            }

            else -> {
                if(ad.is_video_ad==0){
                    FeedAdViewType.HORIZONTAL_FULL_IMAGE
                }else{
                    FeedAdViewType.FEED_VIDEO
                }
            }
        }
    }

    /**
     * Every type except FEED_VIDEO ends by setting a root click listener. The video binding
     * attaches clicks only through VideoControl on the player.
     */
    private fun bindAdView(view: View, type: FeedAdViewType, ad: NebulaeAd) {
        when (type) {
            FeedAdViewType.LEFT_TEXT_RIGHT_IMAGE -> bindLeftTextRightImage(view, ad)
            FeedAdViewType.TOP_IMAGE_BOTTOM_TEXT -> bindTopImageBottomText(view, ad)
            FeedAdViewType.LEFT_IMAGE_RIGHT_TEXT -> bindLeftImageRightText(view, ad)
            FeedAdViewType.TOP_TEXT_BOTTOM_IMAGE -> bindTopTextBottomImage(view, ad)
            FeedAdViewType.THREE_IMAGE_DOUBLE_TEXT -> bindThreeImageDoubleText(view, ad)
            FeedAdViewType.HORIZONTAL_FULL_IMAGE -> bindHorizontalFullImage(view, ad)
            FeedAdViewType.FEED_VIDEO -> bindFeedVideo(view, ad)
        }
    }

    @LayoutRes
    private fun getLayoutRes(type: FeedAdViewType): Int {
        return when (type) {
            FeedAdViewType.LEFT_TEXT_RIGHT_IMAGE -> R.layout.item_view_nebulae_feed_left_text_right_image
            FeedAdViewType.TOP_IMAGE_BOTTOM_TEXT -> R.layout.item_view_nebulae_feed_top_image_botton_text
            FeedAdViewType.LEFT_IMAGE_RIGHT_TEXT -> R.layout.item_view_nebulae_feed_left_image_right_text
            FeedAdViewType.TOP_TEXT_BOTTOM_IMAGE -> R.layout.item_view_nebulae_feed_top_text_botton_image
            FeedAdViewType.THREE_IMAGE_DOUBLE_TEXT -> R.layout.item_view_nebulae_feed_text_three_image
            FeedAdViewType.HORIZONTAL_FULL_IMAGE -> R.layout.item_view_nebulae_feed_horizontal_image
            FeedAdViewType.FEED_VIDEO -> R.layout.item_view_nebulae_feed_video
        }
    }

    /**
     * If AdConfigStore has no image loader, the safe call skips the image and the rest of the
     * binding still runs.
     */
    private fun bindLeftTextRightImage(view: View, ad: NebulaeAd) {
        AdConfigStore.imageLoader()
            ?.loadImage(view.context, view.findViewById<ImageView>(R.id.iv_ad_left_image), ad.getImageUrl())
        view.findViewById<TextView>(R.id.tv_right_content).text = ad.desc
        view.findViewById<TextView>(R.id.tv_right_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_ad_source).text = ad.ad_source_mark
        // Only the exact value 1 shows the ad tip. Zero, negative or any other value hides it with
        // GONE, so it takes no layout space.
        if (ad.is_show_icon == 1) {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeVisible()
        } else {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeGone()
        }
        VideoControl.bindClick(view, ad, listener)
        //曝光上报
        listener.onAdExposed(adProviderType, NebulaeNativeAd(ad, adProviderType))
        // The lambda passes the root view as the first argument, so the handler's CoordinateView
        // check tests the inflated layout's root.
        view.setOnClickListener { onLeftTextRightImageClick(view, ad, it) }
    }

    /**
     * This uses the same view ids as bindLeftTextRightImage, so those ids must exist in this
     * layout too, or findViewById returns null and the text assignments throw.
     */
    private fun bindTopImageBottomText(view: View, ad: NebulaeAd) {
        view.findViewById<TextView>(R.id.tv_right_content).text = ad.desc
        view.findViewById<TextView>(R.id.tv_right_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_ad_source).text = ad.ad_source_mark
        AdConfigStore.imageLoader()
            ?.loadImage(view.context, view.findViewById<ImageView>(R.id.iv_ad_left_image), ad.getImageUrl())
        if (ad.is_show_icon == 1) {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeVisible()
        } else {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeGone()
        }
        VideoControl.bindClick(view, ad, listener)
        //曝光上报
        listener.onAdExposed(adProviderType, NebulaeNativeAd(ad, adProviderType))
        view.setOnClickListener { onTopImageBottomTextClick(view, ad, it) }
    }

    /**
     * This binds the same fields as the other text-and-image layouts. The tip visibility is set
     * before the text here, and the order has no effect on the result.
     */
    private fun bindLeftImageRightText(view: View, ad: NebulaeAd) {
        AdConfigStore.imageLoader()
            ?.loadImage(view.context, view.findViewById<ImageView>(R.id.iv_ad_left_image), ad.getImageUrl())
        if (ad.is_show_icon == 1) {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeVisible()
        } else {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeGone()
        }
        view.findViewById<TextView>(R.id.tv_right_content).text = ad.desc
        view.findViewById<TextView>(R.id.tv_right_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_ad_source).text = ad.ad_source_mark
        VideoControl.bindClick(view, ad, listener)
        //曝光上报
        listener.onAdExposed(adProviderType, NebulaeNativeAd(ad, adProviderType))
        view.setOnClickListener { onLeftImageRightTextClick(view, ad, it) }
    }

    private fun bindTopTextBottomImage(view: View, ad: NebulaeAd) {
        view.findViewById<TextView>(R.id.tv_right_content).text = ad.desc
        view.findViewById<TextView>(R.id.tv_right_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_ad_source).text = ad.ad_source_mark
        AdConfigStore.imageLoader()
            ?.loadImage(view.context, view.findViewById<ImageView>(R.id.iv_ad_left_image), ad.getImageUrl())
        if (ad.is_show_icon == 1) {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeVisible()
        } else {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeGone()
        }
        VideoControl.bindClick(view, ad, listener)
        //曝光上报
        listener.onAdExposed(adProviderType, NebulaeNativeAd(ad, adProviderType))
        view.setOnClickListener { onTopTextBottomImageClick(view, ad, it) }
    }

    /**
     * The three image slots are cleared first. Any slot without a URL then stays empty instead of
     * showing a placeholder from the layout.
     */
    private fun bindThreeImageDoubleText(view: View, ad: NebulaeAd) {
        view.findViewById<TextView>(R.id.tv_title).text = ad.title
        view.findViewById<TextView>(R.id.tv_ad_marker).text = ad.ad_source_mark
        view.findViewById<ImageView>(R.id.iv_image_1).setImageResource(0)
        view.findViewById<ImageView>(R.id.iv_image_2).setImageResource(0)
        view.findViewById<ImageView>(R.id.iv_image_3).setImageResource(0)
        if (ad.is_show_icon == 1) {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeVisible()
        } else {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeGone()
        }
        // getOrNull tolerates short lists. With two URLs, iv_image_3 keeps the empty drawable set
        // above, and with an empty list all three stay empty.
        ad.image_urls.getOrNull(0)?.let {
            AdConfigStore.imageLoader()
                ?.loadImage(view.context, view.findViewById<ImageView>(R.id.iv_image_1), it)
        }
        ad.image_urls.getOrNull(1)?.let {
            AdConfigStore.imageLoader()
                ?.loadImage(view.context, view.findViewById<ImageView>(R.id.iv_image_2), it)
        }
        ad.image_urls.getOrNull(2)?.let {
            AdConfigStore.imageLoader()
                ?.loadImage(view.context, view.findViewById<ImageView>(R.id.iv_image_3), it)
        }

        VideoControl.bindClick(view, ad, listener)
        //曝光上报
        listener.onAdExposed(adProviderType, NebulaeNativeAd(ad, adProviderType))
        view.setOnClickListener { onThreeImageDoubleTextClick(view, ad, it) }
    }

    /**
     * Only the image and the tip are bound. This layout shows no title, description or source
     * text.
     */
    private fun bindHorizontalFullImage(view: View, ad: NebulaeAd) {
        AdConfigStore.imageLoader()
            ?.loadImage(view.context, view.findViewById<ImageView>(R.id.image), ad.getImageUrl())

        if (ad.is_show_icon == 1) {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeVisible()
        } else {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeGone()
        }
        VideoControl.bindClick(view, ad, listener)
        //曝光上报
        listener.onAdExposed(adProviderType, NebulaeNativeAd(ad, adProviderType))
        view.setOnClickListener { onHorizontalFullImageClick(view, ad, it) }
    }

    /**
     * This layout gets no root click listener. A click reaches VideoControl only through the
     * player view, so none of the on*Click handlers run for video ads.
     */
    private fun bindFeedVideo(view: View, ad: NebulaeAd) {
        if (ad.is_show_icon == 1) {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeVisible()
        } else {
            view.findViewById<TextView>(R.id.tv_ad_tip).makeGone()
        }
        view.findViewById<TextView>(R.id.tv_ad_source).text = ad.ad_source_mark

        var videoView = view.findViewById<VideoView>(R.id.player)
        VideoControl.bindClick(videoView, ad, listener)
        //曝光上报
        listener.onAdExposed(adProviderType, NebulaeNativeAd(ad, adProviderType))
        // The prepare component must be added before the thumbnail is loaded into its thumb
        // ImageView. The controller is also attached to the player before initAndStartVideo starts
        // playback.
        val videoController = StandardVideoController(view.context)
        val prepareView = PrepareView(view.context) // 封面图播放控件
        videoController.addControlComponent(prepareView)
        videoView.setVideoController(videoController) // 设置控制器
        AdConfigStore.imageLoader()
            ?.loadImage(view.context, prepareView.findViewById<ImageView>(R.id.thumb), ad.getImage_url())
        videoController.addControlComponent(CompleteView(view.context))
        VideoUtils.initAndStartVideo(view.context, videoView, videoController, ad, AdVideoListener(ad, videoView), true)
    }


    /**
     * All six click handlers share the same body. If the root view is a CoordinateView, its
     * recorded press and release points are copied onto the ad before the click is reported.
     * Otherwise the ad keeps whatever points it already had.
     */
    fun onThreeImageDoubleTextClick(view: View, it: NebulaeAd, v: View) {
        if (view is CoordinateView) {
            it.setPoint(
                view.downPoint,
                view.upPoint,
                view.downAdPoint,
                view.upAdPoint,
            )
        }
        VideoControl.reportClick(view)
        // A new NebulaeNativeAd wrapper is built for each click, just as one is built for each
        // exposure, so the listener never receives the same wrapper instance twice.
        listener.onAdClicked(adProviderType, NebulaeNativeAd(it, adProviderType))

    }

    /**
     * This reads the shared listener, so calling it before any createAdView throws
     * UninitializedPropertyAccessException.
     */
    fun onLeftTextRightImageClick(view: View, it: NebulaeAd, v: View) {
        if (view is CoordinateView) {
            it.setPoint(
                view.downPoint,
                view.upPoint,
                view.downAdPoint,
                view.upAdPoint,
            )
        }
        VideoControl.reportClick(view)
        listener.onAdClicked(adProviderType, NebulaeNativeAd(it, adProviderType))
    }

    fun onHorizontalFullImageClick(view: View, it: NebulaeAd, v: View) {
        if (view is CoordinateView) {
            it.setPoint(
                view.downPoint,
                view.upPoint,
                view.downAdPoint,
                view.upAdPoint,
            )
        }
        VideoControl.reportClick(view)
        listener.onAdClicked(adProviderType, NebulaeNativeAd(it, adProviderType))
    }

    fun onTopImageBottomTextClick(view: View, it: NebulaeAd, v: View) {
        if (view is CoordinateView) {
            it.setPoint(
                view.downPoint,
                view.upPoint,
                view.downAdPoint,
                view.upAdPoint,
            )
        }
        VideoControl.reportClick(view)
        listener.onAdClicked(adProviderType, NebulaeNativeAd(it, adProviderType))

    }

    fun onTopTextBottomImageClick(view: View, it: NebulaeAd, v: View) {
        if (view is CoordinateView) {
            it.setPoint(
                view.downPoint,
                view.upPoint,
                view.downAdPoint,
                view.upAdPoint,
            )
        }
        VideoControl.reportClick(view)
        listener.onAdClicked(adProviderType, NebulaeNativeAd(it, adProviderType))

    }

    fun onLeftImageRightTextClick(view: View, it: NebulaeAd, v: View) {

        if (view is CoordinateView) {
            it.setPoint(
                view.downPoint,
                view.upPoint,
                view.downAdPoint,
                view.upAdPoint,
            )
        }
        VideoControl.reportClick(view)
        listener.onAdClicked(adProviderType, NebulaeNativeAd(it, adProviderType))

    }

    /**
     * This is lateinit and is assigned only in createAdView, so reading it earlier throws. It
     * holds one listener for the whole process, and the latest call replaces it.
     */
    private lateinit var listener: NativeExpressListener
    /**
     * It stays empty until the first createAdView call, and after that it holds the provider type
     * from the most recent call.
     */
    private var adProviderType = ""

    /** The shared listener and provider type that the video's progress (AdVideoListener) reports with. */
    @JvmStatic
    fun getExpressListener(): NativeExpressListener = listener

    /**
     * This returns the provider type from the most recent createAdView call, or an empty string if
     * that call has not happened yet.
     */
    @JvmStatic
    fun getAdProviderType(): String = adProviderType

}
