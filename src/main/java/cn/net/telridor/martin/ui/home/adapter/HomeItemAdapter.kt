/*
 * Binds the home feed, in which each wrapped entry is an article or an ad, and plays video ads
 * inline. convert chooses which layout groups to show for each entry. The attach and detach
 * overrides keep attachedHolders as the list of rows on screen, and they start, resume or pause
 * video-ad players as rows come and go; pauseVideos and resumeVideos act on that same list.
 * Playback progress and volume changes become numbered AdTracker reports. dataVersion counts
 * appends and list replacements so callers can tell whether the data changed.
 */
package cn.net.telridor.martin.ui.home.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdStyle
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper
import cn.briletia.gumpert.advertisment.view.FeedAdViewFactory
import cn.net.telridor.martin.R
import cn.net.telridor.martin.model.beans.AdAndArticle
import cn.net.telridor.martin.model.beans.Article
import cn.net.telridor.martin.widget.ad.AdControlView
import app.ad.player.PlayerAdControlListener
import app.ad.player.PlayerStateListener
import app.ui.visibility.ViewVisibility
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.core.base.ad.track.AdTracker
import app.router.RouterHelper
import app.util.ScreenInfo
import base.common.lib.ui.view.ext.image.loadObjectToWidth
import base.common.lib.ui.view.ext.image.loadUrl
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.VideoView

class HomeItemAdapter :
    BaseQuickAdapter<SatelLinkDataWrapper<AdAndArticle>, BaseViewHolder>(
        R.layout.item_view_home_showcase
    ) {

    init {
        // Clicks on whole rows go to onItemClick, which reacts only to article entries.
        setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        })
    }

    /**
     * Holders currently attached to the window, header excluded; the attach override adds them and
     * the detach override removes them.
     */
    private val attachedHolders = ArrayList<BaseViewHolder>()

    /**
     * Starts at 1 and goes up by one on each addData or setNewInstance; for example,
     * setNewInstance followed by two addData calls gives 4.
     */
    var dataVersion = 1 //数据版本号
        private set

    fun resetDataVersion() {
        dataVersion = 1
    }

    /**
     * Acts on every attached row whose entry carries an ad, whatever its style; article rows are
     * skipped.
     */
    fun pauseVideos() {
        for (holder in attachedHolders) {
            val player = holder.getView<VideoView>(R.id.player)
            // data is indexed by layout position minus the header count. The attach and detach handlers use the
            // same offset.
            val pos = holder.layoutPosition - headerLayoutCount
            if (data[pos].satelLinkAd != null) {
                player.pause()
            }
        }
    }

    fun resumeVideos() {
        for (holder in attachedHolders) {
            val player = holder.getView<VideoView>(R.id.player)
            val pos = holder.layoutPosition - headerLayoutCount
            if (data[pos].satelLinkAd != null) {
                // Only a player that was paused is resumed, so idle, playing or completed players
                // stay as they are.
                if (player.currentPlayState == VideoView.STATE_PAUSED) {
                    player.resume()
                }
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: SatelLinkDataWrapper<AdAndArticle>) {
        if (item.type == DataType.DATA) {
            // Each branch sets the visibility of the groups it uses, because one holder may be
            // rebound from an article to a video ad or another ad row.
            holder.setVisible(R.id.cons_item, true)
            holder.setGone(R.id.ad_container, true)
            holder.setVisible(R.id.cons_center, true)
            holder.setGone(R.id.player, true)
            val article = item.data as Article
            // Full image width is the screen width minus 32dp; for a 1080px screen at density 3
            // that is 1080 - 96 = 984px.
            val imageWidth = ScreenInfo.getWidth(context) - SizeUtils.dp2px(32f)


            val twoPicWidth = (imageWidth - SizeUtils.dp2px(5f)) / 2
            val threePicWidth = (imageWidth - SizeUtils.dp2px(10f)) / 3

            // With an empty images list none of these branches runs, so the image views are left
            // as previously bound.
            if (article.images.size == 1) {
                ViewVisibility.hide(holder.getView(R.id.ll_3_pic))
                // A single image is loaded at the full imageWidth and the three-picture row is
                // hidden.
                holder.getView<ImageView>(R.id.iv_image)
                    .loadObjectToWidth(article.images[0].image_url,width = imageWidth)
            } else if (article.images.size == 2) {
                ViewVisibility.hide(holder.getView(R.id.iv_image))
                ViewVisibility.show(holder.getView(R.id.ll_3_pic))
                holder.getView<ImageView>(R.id.iv_content_1)
                    .loadUrl(article.images[0].image_url)
                holder.getView<ImageView>(R.id.iv_content_2)
                    .loadUrl(article.images[1].image_url)
                // The third slot is emptied: a recycled holder may have shown a third image there.
                Glide.with(context).clear(holder.getView<ImageView>(R.id.iv_content_3))
            } else if (article.images.size >= 3) {
                ViewVisibility.hide(holder.getView(R.id.iv_image))
                ViewVisibility.show(holder.getView(R.id.ll_3_pic))
                holder.getView<ImageView>(R.id.iv_content_1)
                    .loadUrl(article.images[0].image_url)
                holder.getView<ImageView>(R.id.iv_content_2)
                    .loadUrl(article.images[1].image_url)
                holder.getView<ImageView>(R.id.iv_content_3)
                    .loadUrl(article.images[2].image_url)
            }
            holder.setText(R.id.tv_title, article.summary)
            holder.setText(R.id.tv_marker, article.primary_theme.theme)
            holder.setText(R.id.tv_number, " 浏览" + article.display_count)
            holder.setText(R.id.tv_time, article.create_time)

        } else if (item.type == DataType.SATELLINK) {
            // The cast throws if a SATELLINK entry carries no ad.
            val satelLinkAd = item.satelLinkAd as SatelLinkAd
            // Video ads reuse the article layout, showing the title, the source mark and the
            // player with the image block gone; playback itself starts in onViewAttachedToWindow,
            // not here.
            if (satelLinkAd.ad_style == SatelLinkAdStyle.VIDEO.value) {
                holder.setVisible(R.id.cons_item, true)
                holder.setGone(R.id.ad_container, true)
                holder.setGone(R.id.cons_center, true)
                holder.setVisible(R.id.player, true)
                holder.setText(R.id.tv_title, satelLinkAd.title)
                holder.setText(R.id.tv_marker, satelLinkAd.ad_source_mark)
            } else {
                // Other ad styles hide the article layout and show a view built by
                // FeedAdViewFactory inside ad_container.
                holder.setGone(R.id.cons_item, true)
                holder.setVisible(R.id.ad_container, true)
                val container = holder.getView<FrameLayout>(R.id.ad_container)
                val view = FeedAdViewFactory.create(container, satelLinkAd)
                // A recycled holder drops the ad it showed before.
                container.removeAllViews()
                container.addView(view)
            }
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only article entries with a non-null payload open their out_url; ad entries are ignored
        // here.
        val satelLinkDataWrapper = data[position]
        if (satelLinkDataWrapper.type == DataType.DATA) {
            if (satelLinkDataWrapper.data != null) {
                RouterHelper.openUrl(
                    context,
                    (satelLinkDataWrapper.data as Article).out_url
                )
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Holders whose itemView is the header view are excluded from tracking and playback.
        if (holder.itemView != headerLayout) {
            attachedHolders.add(holder)
            val player = holder.getView<VideoView>(R.id.player)
            val pos = holder.layoutPosition - headerLayoutCount

            // The player is driven only for video ads: an idle player is started when
            // bean.is_end_urls() is false, a prepared one is started and a paused one resumed,
            // while any other state is left alone.
            if (data[pos].satelLinkAd != null) {
                val bean = data[pos].satelLinkAd

                if (bean != null && bean.ad_style == SatelLinkAdStyle.VIDEO.value) {
                    val currentPlayState = player.currentPlayState
                    when (currentPlayState) {
                        VideoView.STATE_IDLE -> if (!bean.is_end_urls()) {
                            startVideo(player, bean)
                        }
                        VideoView.STATE_PREPARED -> player.start()
                        VideoView.STATE_PAUSED -> player.resume()
                    }
                }
            }
        }
    }

    private fun startVideo(player: VideoView, bean: SatelLinkAd) {
        // A player whose playback completed is not restarted, and the check runs before any
        // controller is built.
        if (player.currentPlayState == VideoView.STATE_PLAYBACK_COMPLETED) {
            return
        }
        // Each start builds fresh controllers: an AdControlView with tip and skip hidden is added
        // to a StandardVideoController, and its progress and volume callbacks feed onVideoProgress
        // and onVolumeChanged for this bean.
        val controller = AdControlView(context)
        val videoController = StandardVideoController(context)
        controller.setTipState(View.GONE)
        controller.setSkipState(View.GONE)
        controller.setListener(PlayerAdControlListener(controller, player, bean))
        controller.setProgressListener { duration, position ->
            onVideoProgress(
                bean,
                player,
                duration,
                position
            )
        }
        controller.setVolumeListener { volumeEnabled -> onVolumeChanged(bean, volumeEnabled) }
        // The state listener is registered before setUrl and start, so it sees the transitions
        // that start triggers; it replaces the one a restart of this player left.
        player.setOnStateChangeListener(PlayerStateListener(videoController, player))
        videoController.addControlComponent(controller)
        videoController.addDefaultControlComponent("标题", false)
        // The URL and the controller are set before start, so playback begins with the controller
        // attached.
        player.setUrl(bean.video_url)
        player.setVideoController(videoController) //设置控制器
        player.start() //开始播放，不调用则不自动播放
    }

    fun onVideoProgress(
        bean: SatelLinkAd,
        player: VideoView,
        duration: Int,
        position: Int
    ) {
        // Codes sent to AdTracker: 0 at start, plus 10 first when replaying; 1, 2 and 3 at
        // quarter, half and three quarters; 4 at the end, which also marks the ad for replay. For
        // duration 20000 the marks are 5000, 10000 and 15000. The position must equal a mark
        // exactly for it to be reported.
        if (position == 0) {
            // Code 10 is sent only for an ad that an earlier end report marked for replay, and
            // only when the player is not in the completed state.
            if (bean.is_replay() && player.currentPlayState != VideoView.STATE_PLAYBACK_COMPLETED) {
                AdTracker.report(bean, 10)
            }
            AdTracker.report(bean, 0)
        } else {
            // The marks use integer division. For duration 10002 they are 2500, 5001 and 10002 / 4
            // * 3 = 7500, so the three-quarter mark can differ from duration * 3 / 4.
            if (position == duration / 4) {
                AdTracker.report(bean, 1)
            } else if (position == duration / 2) {
                AdTracker.report(bean, 2)
            } else if (position == duration / 4 * 3) {
                AdTracker.report(bean, 3)
            } else if (position != 0 && duration - position == 0) {
                bean.set_replay(true)
                AdTracker.report(bean, 4)
            }
        }
    }

    /**
     * Code 5 is reported when the volume is turned on and 6 when it is turned off.
     */
    fun onVolumeChanged(bean: SatelLinkAd, volumeEnabled: Boolean) {
        if (volumeEnabled) {
            AdTracker.report(bean, 5)
        } else {
            AdTracker.report(bean, 6)
        }
    }

    /**
     * Mirrors the attach handler. The holder leaves attachedHolders; a playing video ad is paused
     * so attach can resume it later, and a player in the error state is released.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemView != headerLayout) {
            attachedHolders.remove(holder)
            val player = holder.getView<VideoView>(R.id.player)
            val pos = holder.layoutPosition - headerLayoutCount
            if (data[pos].satelLinkAd != null) {
                val bean = data[pos].satelLinkAd
                if (bean != null && bean.ad_style == SatelLinkAdStyle.VIDEO.value) {
                    //移出界面的item，暂停视频播放
                    if (player.currentPlayState == VideoView.STATE_PLAYING) {
                        player.pause()
                    } else if (player.currentPlayState == VideoView.STATE_ERROR) {
                        player.release()
                    }
                }
            }
        }
    }

    /**
     * The version goes up only after the base class has appended the new entries.
     */
    override fun addData(newData: Collection<SatelLinkDataWrapper<AdAndArticle>>) {
        super.addData(newData)
        ++dataVersion
    }

    /**
     * Replacing the list also goes up one version, unless resetDataVersion is called afterwards.
     */
    override fun setNewInstance(list: MutableList<SatelLinkDataWrapper<AdAndArticle>>?) {
        super.setNewInstance(list)
        ++dataVersion
    }
}
