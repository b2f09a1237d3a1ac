/*
 * Builds the main screen's ViewPager2 pages from a list of tab descriptions. updateTabs replaces
 * the stored tabs, creates one fragment per tab according to its type and refreshes the adapter.
 * The page count, page creation and page IDs all read that same fragment list, so it must stay in
 * step with tabInfos.
 */
package cn.net.telridor.martin.ui.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import cn.net.telridor.martin.model.beans.MainPageTabType
import cn.net.telridor.martin.model.beans.TabInfo
import cn.net.telridor.martin.ui.BaseAppFragment
import cn.net.telridor.martin.ui.home.HomeFragment
import cn.net.telridor.martin.ui.mine.MineFragment
import cn.net.telridor.martin.ui.web.WebTabFragment

/**
 * 主页面Tab适配器
 */
class MainPageTabAdapter(val fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * One fragment per entry of tabInfos, in the same order, so a position names the same tab in
     * both lists.
     */
    private val mFragments = ArrayList<BaseAppFragment>()

    val tabInfos = ArrayList<TabInfo>()

    fun indexOfTab(tabType: MainPageTabType): Int {
        // Returns -1 when no tab has that type; if several match, the first one wins.
        return tabInfos.indexOfFirst { it.type == tabType.value }
    }

    fun updateTabs(tabInfoList: List<TabInfo>) {
        // An empty list is ignored, so the current tabs stay instead of the pager going blank.
        if (tabInfoList.isEmpty()) return
        tabInfos.clear()
        tabInfos.addAll(tabInfoList)

        for (f in mFragments) {
            fragmentManager.beginTransaction().remove(f)
        }

        mFragments.clear()
        for (c in tabInfos) {
            // fromValue maps an unknown type to HOME, so every tab gets a fragment.
            when(MainPageTabType.fromValue(c.type)) {
                MainPageTabType.HOME -> mFragments.add(HomeFragment())
                // A WEB tab loads the tab's target as its page URL.
                MainPageTabType.WEB -> mFragments.add(WebTabFragment().apply { setUrl(c.target) })
                MainPageTabType.MINE -> mFragments.add(MineFragment())
            }
        }
        // Full refresh; getItemId and containsItem then decide which old pages are dropped.
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment = mFragments[position]

    override fun getItemCount(): Int = mFragments.size

    // A page is known by its fragment, so new tabs replace the pages shown before.
    override fun getItemId(position: Int): Long = mFragments[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = mFragments.any { it.hashCode().toLong() == itemId }
}
