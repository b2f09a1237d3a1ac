/*
 * A holder that fills its view from one item and its position.
 */
package cn.net.telridor.martin.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(bean: T, position: Int)
}
