/*
 * Binds a showcase ad row by giving its ad_banner view a MyImageCreator image loader. setupBanner
 * fills a Banner from a CommonBannerOrService list: each entry's icon becomes one slide, and the
 * banner autoplays. When isBusiness is true, a tap on slide i hands list[i] to
 * UserManager.handleBannerClick.
 */
package cn.net.telridor.martin.ui.goods.holder

import android.view.View
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper
import cn.net.telridor.martin.R
import cn.net.telridor.martin.model.beans.AdAndArticle
import cn.net.telridor.martin.model.beans.CommonBannerOrService
import cn.net.telridor.martin.utils.MyImageCreator
import com.youth.banner.Banner
import com.youth.banner.Transformer
import app.config.UserManager

class ShowcaseAdHolder(itemView: View) : BaseShowCaseViewHolder(itemView) {

    override fun bind(bean: SatelLinkDataWrapper<AdAndArticle>, position: Int) {
        itemView.findViewById<Banner>(R.id.ad_banner).setImageLoader(MyImageCreator(0))
    }

    private fun setupBanner(
        banner: Banner,
        list: List<CommonBannerOrService>,
        isBusiness: Boolean = true
    ) {
        val imageIconList = ArrayList<String>()
        // Icons are added in list order, so a slide's index matches its list index, which the
        // click handler relies on.
        for (element in list) {
            imageIconList.add(element.icon)
        }
        banner.setBannerStyle(1)
        banner.setImages(imageIconList)
        banner.setBannerAnimation(Transformer.Default)
        banner.isAutoPlay(true)
        if (isBusiness) {
            banner.setOnBannerListener {
                UserManager.handleBannerClick(itemView.context, list[it])
            }
        }
        banner.setDelayTime(3000)
        banner.setIndicatorGravity(6)
        // start is called last, after every setting above has been applied.
        banner.start()
    }
}
