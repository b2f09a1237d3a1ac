/*
 * Builds the main screen's tab bar. setupTabs links a TabLayout to a ViewPager2, and each tab gets
 * a custom view inflated from the TabInfo at that position. Both icons are loaded with Glide on an
 * IO coroutine and set on the main thread as a selected/normal state list. If either load fails, a
 * bundled drawable chosen by tab type is used instead. The view is returned at once, so its icon
 * and title appear only after that work finishes.
 */
package app.main.dialog

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.briletia.gumpert.common.base.BaseApplication
import cn.net.telridor.martin.R
import cn.net.telridor.martin.model.beans.MainPageTabType
import cn.net.telridor.martin.model.beans.TabInfo
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.threading.AppCoroutines

object MainTabIcons {
    const val stateSelectedAttr = android.R.attr.state_selected

    fun setupTabs(tabInfoList: List<TabInfo>, viewPager: ViewPager2, tabLayout: TabLayout) {
        // autoRefresh true rebuilds the tabs when the adapter's data changes. smoothScroll false
        // makes a tab click jump to its page without animating.
        TabLayoutMediator(
            tabLayout,
            viewPager,
            true,
            false
        ) { tab, position ->
            bindTabIcon(tabLayout, tabInfoList, tab, position)
        }.attach()
    }

    private fun bindTabIcon(tabLayout: TabLayout, tabInfoList: List<TabInfo>, tab: TabLayout.Tab, position: Int) {
        // tabInfoList must have an entry for every adapter position, or indexing throws.
        tab.customView = createTabView(tabLayout, tabInfoList[position])
    }

    private fun createTabView(layout: TabLayout, info: TabInfo): View {
        val view = LayoutInflater.from(layout.context).inflate(R.layout.item_view_tab, null, false)
        val mainPageTabType = MainPageTabType.fromValue(info.type)
        AppCoroutines.launch(Dispatchers.IO) {
            try {
                // get() blocks until the bitmap is ready, which is why this runs on
                // Dispatchers.IO. Each icon is centre-cropped to 90 by 90 pixels.
                val icon = Glide.with(BaseApplication.appContext).asBitmap()
                    .load(info.icon_url)
                    .centerCrop()
                    .submit(90, 90)
                    .get()
                val focusIcon = Glide.with(BaseApplication.appContext).asBitmap()
                    .load(info.onfocus_icon_url)
                    .centerCrop()
                    .submit(90, 90)
                    .get()
                withContext(Dispatchers.Main) {
                    setStateIcons(view.findViewById<ImageView>(R.id.iv_icon), icon, focusIcon)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    view.findViewById<ImageView>(R.id.iv_icon).setImageResource(getTabIconRes(mainPageTabType))
                }
            }
            // The title is set only after the icon attempt, so it waits for both Glide loads or
            // the failure.
            withContext(Dispatchers.Main) {
                view.findViewById<TextView>(R.id.tv_title).text = info.title
            }
        }

        return view
    }

    private fun setStateIcons(view: ImageView, normalIcon: Bitmap, focusIcon: Bitmap) {
        val drawable = StateListDrawable()
        // StateListDrawable uses the first state set that matches, so the selected state must be
        // added before the catch-all.
        drawable.addState(
            intArrayOf(stateSelectedAttr), BitmapDrawable(
                view.resources, focusIcon
            )
        )
        // An empty state set matches any state, so this is the normal icon whenever the tab is not
        // selected.
        drawable.addState(intArrayOf(), BitmapDrawable(view.resources, normalIcon))
        view.setImageDrawable(drawable)
    }

    private fun getTabIconRes(type: MainPageTabType): Int {
        // As an expression, this when must cover every MainPageTabType, so a new enum value will
        // not compile until it gets a drawable here.
        return when (type) {
            MainPageTabType.HOME -> R.drawable.btn_tab_main
            MainPageTabType.WEB -> R.drawable.btn_tab_mall
            MainPageTabType.MINE -> R.drawable.btn_tab_mine
        }
    }
}
