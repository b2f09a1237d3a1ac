/*
 * Binds a list of wrapped entries to card rows, where each entry is either a car (DataType.DATA)
 * or an ad (DataType.SATELLINK). For a car, convert fills in the name, memo and thumbnail, and a
 * click opens the car's out_url through RouterHelper. For an ad, it fills in the title,
 * description and image, binds the row with AdTracker and sends clicks to AdTracker.handleClick.
 * An entry of any other type leaves the row as it was last bound.
 */
package cn.net.telridor.martin.ui.home.adapter

import android.view.View
import android.widget.ImageView
import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper
import cn.net.telridor.martin.R
import cn.net.telridor.martin.model.beans.AdAndArticle
import cn.net.telridor.martin.model.beans.HotCars
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.core.base.ad.track.AdTracker
import app.router.RouterHelper
import base.common.lib.ui.view.ext.image.loadUrl

class HomeCardAdapter : BaseQuickAdapter<SatelLinkDataWrapper<AdAndArticle>, BaseViewHolder>(R.layout.item_home_card_list) {

    override fun convert(holder: BaseViewHolder, item: SatelLinkDataWrapper<AdAndArticle>) {
        if (item.type == DataType.DATA) {
            // The cast assumes every DATA entry here holds a HotCars; any other payload makes it
            // throw ClassCastException.
            val car = item.data as HotCars
            holder.setText(R.id.tv_card_name, car.name)
            holder.setText(R.id.tv_price,car.memo)
            holder.getView<ImageView>(R.id.iv_card)
                .loadUrl(car.thumb)
            holder.itemView.setOnClickListener {
                openCarUrl(car,it)
            }
        } else if (item.type == DataType.SATELLINK) {
            val ad = item.satelLinkAd
            holder.setText(R.id.tv_card_name, ad?.title)
            holder.setText(R.id.tv_price,ad?.desc)
            // A picture is loaded only when the ad has an image_url; otherwise the ImageView is
            // left as previously bound.
            ad?.image_url?.let {
                holder.getView<ImageView>(R.id.iv_card).loadUrl(it)
            }
            // The same itemView given to bindAd is the one passed to AdTracker.handleClick when
            // the row is clicked.
            AdTracker.bindAd(holder.itemView,ad)
            holder.itemView.setOnClickListener {
                onAdClick(holder,it)
            }
        }
    }

    private fun openCarUrl(car:HotCars,view: View) {
        RouterHelper.openUrl(context, car.out_url)
    }

    /**
     * The click is reported with holder.itemView, not the clicked view, so it matches the view
     * bindAd received.
     */
    private fun onAdClick(holder: BaseViewHolder, view: View) {
        view.run {
            AdTracker.handleClick(holder.itemView)
        }
    }
}
