package cn.net.telridor.martin.ui.goods.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class BaseAdapter<T, VH : BaseViewHolder>(layoutId: Int) :
    BaseQuickAdapter<T, VH>(layoutId) {

    /**
     * Starts at 1. Only addData and setNewInstance change it, through the private setter.
     */
    var pageCount = 1
        private set

    // Each single added item advances the page counter
    override fun addData(data: T) {
        super.addData(data)
        pageCount++
    }
    // Replacing the list starts counting from the first page again
    override fun setNewInstance(list: MutableList<T>?) {
        super.setNewInstance(list)
        pageCount = 1
    }
    @Override
    override fun convert(holder: VH, item: T) {

    }
}
