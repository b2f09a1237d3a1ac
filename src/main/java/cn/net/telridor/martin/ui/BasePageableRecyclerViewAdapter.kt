/*
 * Holds the items in mDataList and binds each through its holder's bind with the item and its
 * position.
 */
package cn.net.telridor.martin.ui

import androidx.recyclerview.widget.RecyclerView

/** A list that grows page by page. */
abstract class BasePageableRecyclerViewAdapter<T, VH : BaseRecyclerViewHolder<T>> : RecyclerView.Adapter<VH>() {
    protected val mDataList: MutableList<T> = ArrayList()

    open fun addData(data: MutableList<T>) {
        // Start is read before adding, so appending 10 items to 20 notifies positions 20 to 29.
        val start = mDataList.size
        mDataList.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    open fun clearData() {
        mDataList.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mDataList.size

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(mDataList[position], position)
}
