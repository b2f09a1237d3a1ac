/*
 * Binds tab rows that show a title and a caption, opens each tab's target through MartinRouter
 * when it is tapped, and hides the divider under the last row when there is more than one row.
 */
package cn.net.telridor.martin.ui.mine.adapter

import cn.net.telridor.martin.R
import cn.net.telridor.martin.model.beans.Tabs
import cn.net.telridor.martin.utils.MartinRouter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MineTabsAdapter : BaseQuickAdapter<Tabs, BaseViewHolder>(R.layout.item_view_mine_tab) {
    init {
        setOnItemClickListener { _, _, position ->
            data[position].let {
                MartinRouter.openActivity(context, it.target)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: Tabs) {
        holder.setText(cn.briletia.gumpert.car2home.R.id.tv_title, item.title)
        holder.setText(R.id.right_text, item.caption)

        // With 3 rows, positions 0 and 1 keep their divider and position 2 hides it. A single row
        // sits at position 0, so it keeps its divider.
        if (holder.position != 0 && holder.position == itemCount - 1) {
            holder.setGone(R.id.view_divider, true)
        } else {
            holder.setGone(R.id.view_divider, false)
        }
    }
}
