/*
 * Shows service entries in a RecyclerView, each as an icon loaded from its URL plus a title, and
 * passes taps to the listener given at construction. setServices replaces the whole list and
 * redraws every row, so callers must pass the full list each time.
 */
package cn.net.telridor.martin.ui.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.net.telridor.martin.R
import cn.net.telridor.martin.model.beans.CommonBannerOrService

import base.common.lib.ui.view.ext.image.loadUrl

class MineServiceAdapter(private val listener: OnMineTabClickListener)
    : RecyclerView.Adapter<MineServiceAdapter.TabItemViewHolder>() {
    interface OnMineTabClickListener {
        fun onTabClicked(service: CommonBannerOrService)
    }

    private var services = emptyList<CommonBannerOrService>()

    /**
     * The list reference passed in is kept as it is, and notifyDataSetChanged rebinds all rows
     * because no diff is computed.
     */
    fun setServices(service: List<CommonBannerOrService>) {
        services = service
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return services.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_mine_service, parent, false)
        return TabItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TabItemViewHolder, position: Int) {
        val item = services[position]
        holder.iconView.loadUrl(item.icon)
        holder.titleView.text = item.title
        // The click listener is set again on every bind, so a recycled holder reports the item now
        // at its position and not an older one.
        holder.itemView.setOnClickListener { listener.onTabClicked(item) }
    }

    inner class TabItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.iv_service)
        /**
         * The title view's ID comes from a different module's R class, while the layout and the
         * icon ID come from this module.
         */
        val titleView: TextView = itemView.findViewById(cn.briletia.gumpert.car2home.R.id.tv_title)
    }
}
