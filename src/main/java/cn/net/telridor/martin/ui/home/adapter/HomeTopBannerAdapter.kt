/*
 * Shows one banner page per ad, and every page uses the same layout, which holds three ad views: a
 * web container, an image-and-text container and a plain image. For each page, the view holder
 * picks one view from ad_type first and then ad_style, hides the other two and loads the ad into
 * the chosen view. Each loader first passes its view to AdTracker.bindAd, then sets a click
 * listener that calls AdTracker.handleClick with that same view.
 */
package cn.net.telridor.martin.ui.home.adapter

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdStyle
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAdType
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.net.telridor.martin.R
import cn.net.telridor.martin.widget.RoundCoordinateImageView
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import app.ad.player.AdWebViewClient
import lib.core.base.ad.track.AdTracker
import core.sdk.base.ad.web.WebViewFactory
import app.ui.visibility.hide
import app.ui.visibility.show
import base.common.lib.ui.view.ext.image.loadUrl
import kotlinx.android.synthetic.main.item_view_mine_ad_banner.view.*

class HomeTopBannerAdapter : BaseBannerAdapter<SatelLinkAd>() {
    // All per-page work is passed on to the holder that createViewHolder returns.
    override fun bindData(
        holder: BaseViewHolder<SatelLinkAd>,
        data: SatelLinkAd,
        position: Int,
        pageSize: Int,
    ) {
        holder.bindData(data, position, pageSize)
    }

    override fun createViewHolder(
        parent: ViewGroup,
        itemView: View,
        viewType: Int,
    ): BaseViewHolder<SatelLinkAd> {
        return HomeTopBannerViewHolder(itemView)
    }

    // Every viewType gets this one layout, so each page has all three ad views and bindData only
    // switches their visibility.
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_view_mine_ad_banner
    }

    inner class HomeTopBannerViewHolder(itemView: View) : BaseViewHolder<SatelLinkAd>(itemView) {
        /**
         * The first matching branch wins, so ad_type is checked before ad_style. For example, an
         * ad whose ad_type is H5_SOURCE and whose ad_style is PURE_PIC goes to the web branch.
         * Each branch hides the other two views because a reused page may still show the view from
         * its last ad.
         */
        override fun bindData(satelLinkAd: SatelLinkAd, position: Int, pageSize: Int) {
            satelLinkAd.run {
                when {
                    ad_type == SatelLinkAdType.H5_SOURCE.value -> {
                        itemView.iv_ad_image.run { hide() }
                        itemView.mix_container.run { hide() }
                        itemView.webview_container.run { show() }
                        itemView.webview_container.run { loadWebAd(this, satelLinkAd) }
                    }
                    ad_style == SatelLinkAdStyle.BIG_PIC_TEXT.value ||
                            ad_style == SatelLinkAdStyle.MULTI_PIC_TEXT.value ||
                            ad_style == SatelLinkAdStyle.LEFT_IMAGE_RIGHT_TEXT.value -> {
                        itemView.iv_ad_image.run { hide() }
                        itemView.mix_container.run { show() }
                        itemView.webview_container.run { hide() }
                        itemView.mix_container.run { loadMixAd(this, satelLinkAd) }
                    }
                    ad_style == SatelLinkAdStyle.PURE_PIC.value -> {
                        itemView.iv_ad_image.run { show() }
                        itemView.mix_container.run { hide() }
                        itemView.webview_container.run { hide() }
                        itemView.iv_ad_image.run { loadImageAd(this, satelLinkAd) }
                    }
                    // An ad matching none of these branches shows none of the views this reused
                    // page showed for its last ad.
                    else -> {
                        itemView.iv_ad_image.run { hide() }
                        itemView.mix_container.run { hide() }
                        itemView.webview_container.run { hide() }
                    }
                }

                // The tip shows only when is_show_icon is exactly 1; any other value hides it,
                // which also clears it on a reused page.
                if (is_show_icon == 1) {
                    itemView.iv_ad_tip.run { show() }
                } else {
                    itemView.iv_ad_tip.run { hide() }
                }
            }
        }

        private fun loadImageAd(ivAdImage: CoordinateImageView, ad: SatelLinkAd) {
            AdTracker.bindAd(ivAdImage, ad)
            ivAdImage.loadUrl(ad.imageUrl)
            ivAdImage.setOnClickListener {
                onImageAdClick(ad, ivAdImage, it)
            }
        }

        private fun onImageAdClick(
            ad: SatelLinkAd, ivAdImage: CoordinateImageView, view: View,
        ) {
            // The press and release points are stored on the ad before the tracker handles the
            // click, so they are already set when handleClick runs.
            ad.setPoint(ivAdImage.downPoint, ivAdImage.upPoint)
            AdTracker.handleClick(ivAdImage)
        }

        private fun loadMixAd(mixContainer: LinearLayout, ad: SatelLinkAd) {
            // The four child views are looked up by id on every bind, not cached.
            val ivImage = mixContainer.findViewById<RoundCoordinateImageView>(R.id.iv_ad_left_image)
            val tvTitle = mixContainer.findViewById<TextView>(R.id.tv_right_title)
            val tvContent = mixContainer.findViewById<TextView>(R.id.tv_right_content)
            val tvSource = mixContainer.findViewById<TextView>(R.id.tv_ad_source)

            AdTracker.bindAd(mixContainer, ad)

            ivImage.loadUrl(ad.imageUrl)
            tvTitle.text = ad.title
            tvContent.text = ad.desc
            tvSource.text = ad.ad_source_mark
            // The click passes the container to the tracker, the same view that was given to
            // bindAd above.
            mixContainer.setOnClickListener { onMixAdClick(mixContainer, it) }
        }

        private fun onMixAdClick(mixContainer: LinearLayout, view: View) {
            AdTracker.handleClick(mixContainer)
        }

        /**
         * Each call builds a fresh WebView and adds it to the container, in place of the one an
         * earlier bind of the same page added.
         */
        private fun loadWebAd(webContainer: ViewGroup, ad: SatelLinkAd) {
            // Any WebView left by an earlier bind is removed and destroyed, so views do not pile
            // up in the container.
            webContainer.findViewById<WebView>(R.id.webView)?.let {
                webContainer.removeView(it)
                it.destroy()
            }
            val webView = WebViewFactory.create(webContainer.context).createWebView()
            // This fixed id is what lets the lookup above find this WebView on the next bind.
            webView.id = R.id.webView
            webContainer.addView(webView)

            AdTracker.bindAd(webContainer, ad)

            webView.webViewClient = AdWebViewClient(webContainer)
            // The HTML in h5_src is loaded as UTF-8 text/html with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, ad.h5_src, "text/html", "UTF-8", null)
        }
    }

}
