/*
 * Binds the home service icons. Each HomeIcon shows its title and an icon sized to a fifth of the
 * screen width less 150dp, and a tap on the row opens its jump_url through RouterHelper.
 */
package cn.net.telridor.martin.ui.home.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.net.telridor.martin.R
import cn.net.telridor.martin.model.beans.HomeIcon
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.router.RouterHelper
import app.util.ScreenInfo
import base.common.lib.ui.view.ext.image.loadObjectToWidth
import android.widget.ImageView

class HomeServiceAdapter : BaseQuickAdapter<HomeIcon, BaseViewHolder>(R.layout.item_home_service_list) {



    override fun convert(holder: BaseViewHolder, item: HomeIcon) {
        holder.setText(R.id.tv_service_name, item.service_title)
        holder.getView<ImageView>(R.id.iv_home_service)
            .loadObjectToWidth(item.icon_url,
                width = (ScreenInfo.getWidth(context)-SizeUtils.dp2px(150f)) / 5)
        holder.run {
            // Both branches set the divider because holders are recycled: it is hidden only at
            // layout position 0 and shown everywhere else.
            if (layoutPosition==0){
                setGone(R.id.div,true)
            }else{
                setVisible(R.id.div,true)
            }
            // The listener is set on the cons_home_service layout rather than on itemView, and it
            // is replaced on every bind so it always uses the current item.
            getView<ConstraintLayout>(R.id.cons_home_service).setOnClickListener {
                onServiceClick(item,it)
            }
        }
    }

    private fun onServiceClick(item: HomeIcon,view: View) {
        RouterHelper.openUrl(context, item.jump_url)
    }

}
