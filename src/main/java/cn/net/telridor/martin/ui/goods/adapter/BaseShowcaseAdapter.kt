/*
 * Shows a list of ad and article items, where SATELLINK ad entries get their own layout and
 * holder. Subclasses supply the holders for all other view types. The item type decides three
 * things: the span size in a grid, which holder is created and how binding runs. The adapter also
 * keeps two counters, expectedCount and pendingAdCount. addData refreshes them and clearData
 * resets them.
 */
package cn.net.telridor.martin.ui.goods.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper
import cn.net.telridor.martin.R
import cn.net.telridor.martin.model.beans.AdAndArticle
import cn.net.telridor.martin.ui.BasePageableRecyclerViewAdapter
import cn.net.telridor.martin.ui.goods.holder.BaseShowCaseViewHolder
import cn.net.telridor.martin.ui.goods.holder.ShowcaseAdHolder

abstract class BaseShowcaseAdapter :
    BasePageableRecyclerViewAdapter<SatelLinkDataWrapper<AdAndArticle>, BaseShowCaseViewHolder>() {
    var expectedCount = 0

    /**
     * 正在穿插的广告的总数
     */
    var pendingAdCount: Int = 0

    var footerView: View? = null



    // Next expected item count, depending on the parity of current items plus pending ads
    private fun updateExpectedCount() {
        // Uses itemCount from before the new data is added, because addData calls this first.
        // Example: 4 items with no pending ads gives an even sum, so expectedCount is 10. 3 items
        // with no pending ads gives an odd sum, so it is 8.
        expectedCount = if ((itemCount + pendingAdCount) % 2 == 0) itemCount + 6 else itemCount + 5
    }

    override fun addData(data: MutableList<SatelLinkDataWrapper<AdAndArticle>>) {
        updateExpectedCount()
        super.addData(data)
    }

    override fun getItemViewType(position: Int): Int {
        return mDataList[position].type.value
    }



    fun createSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Ad entries take two spans and every other item takes one.
                return if (getItemViewType(position) == DataType.SATELLINK.value) 2 else 1
            }
        }
    }


    override fun onBindViewHolder(holder: BaseShowCaseViewHolder, position: Int) {
        if (getItemViewType(position) == DataType.SATELLINK.value){
            // Ad holders are bound directly with the wrapper and its position, skipping the base
            // class binding.
            holder.bind(mDataList[position],position)
        }else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseShowCaseViewHolder {
        return if (viewType == DataType.SATELLINK.value) {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_mine_showcase_ad,
                parent, false
            )
            ShowcaseAdHolder(view)
        } else {
            createContentHolder(parent, viewType)
        }
    }

    abstract fun createContentHolder(parent: ViewGroup, viewType: Int): BaseShowCaseViewHolder


    override fun clearData() {
        super.clearData()
        // Zeroing both counters means the next addData works from an empty list.
        expectedCount = 0
        pendingAdCount=0
    }

    fun insertAd(it: SatelLinkDataWrapper<AdAndArticle>) {
        // The list needs at least one item already, because index 1 is past the end of an empty
        // list.
        mDataList.add(1, it)
        // One item comes in at 1; the view shifts the later ones itself.
        notifyItemInserted(1)

    }
}
