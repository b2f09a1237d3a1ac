/*
 * Supplies pages for an image banner. Each CommonBannerOrService page inflates
 * item_view_home_event_banner and loads its icon into banner_image.
 */
package cn.net.telridor.martin.ui.home.adapter

import android.widget.ImageView
import cn.net.telridor.martin.R
import cn.net.telridor.martin.model.beans.CommonBannerOrService
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import app.util.ScreenInfo
import base.common.lib.ui.view.ext.image.loadObjectToWidth

class HomeEventBannerAdapter : BaseBannerAdapter<CommonBannerOrService>() {
    override fun bindData(
        holder: BaseViewHolder<CommonBannerOrService>,
        data: CommonBannerOrService,
        position: Int,
        pageSize: Int
    ) {

        val image = holder.itemView.findViewById<ImageView>(R.id.banner_image)
        // The icon is loaded to the screen width minus 30 raw pixels; for a 1080px screen that is
        // 1050px.
        image.loadObjectToWidth(data.icon, width = ScreenInfo.getWidth(holder.itemView.context) - 30)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_view_home_event_banner
    }
}
