/*
 * Wraps FragmentPagerAdapter so a ViewPager's pages can be replaced at runtime. setPages, addPage
 * and clearPages edit the fragment and title lists, and notifyDataSetChanged, POSITION_NONE and
 * hash-based item ids make every page rebuild. destroyItem and instantiateItem hide and show
 * listed fragments instead of detaching them.
 */
package cn.net.telridor.martin.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import kotlin.jvm.JvmOverloads

/**
 * 主要对默认的FragmentPagerAdapter进行了包装
 * 1. 修复了默认的FragmentPagerAdapter在切换页面的时候，切换过的页面会在下次加载后被重新切换一遍的问题
 * 2. 并初始化页面和标题
 */
class CommonPagerAdapter(
    val fm: FragmentManager
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragments: MutableList<Fragment> by lazy { ArrayList<Fragment>() }
    private val titles: MutableList<String> by lazy { ArrayList<String>() }

    /**
     * POSITION_NONE makes notifyDataSetChanged re-instantiate every page rather than keep the old
     * ones.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    /**
     * FragmentPagerAdapter tags fragments by item id, so a hash-based id stops a new fragment at
     * the same position from reusing the old fragment's tag.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).hashCode().toLong()
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // There may be fewer titles than fragments; e.g. with 3 fragments and 2 titles, position 2
        // falls back to super.
        return if (position <= titles.size - 1) titles[position] else super.getPageTitle(position)
    }

    fun resetPages() {
        if (mFragments.size == 0) return
        removeAllFragments()
        // 刷新切换的页面
        notifyDataSetChanged()
    }

    /**
     * Removes every fragment held by fm, not only this adapter's, and empties both lists without
     * notifying.
     */
    fun removeAllFragments() {
        val ft = fm.beginTransaction()
        for (f in fm.fragments) {
            ft.detach(f).remove(f)
        }
        fm.fragments.clear()
        ft.commitNowAllowingStateLoss()
        // 清空之前的页面和标题
        mFragments.clear()
        titles.clear()
    }

    fun setPages(
        fragments: List<Fragment>,
        titles: List<String> = ArrayList()
    ): CommonPagerAdapter {
        mFragments.clear()
        mFragments.addAll(fragments)
        this.titles.clear()
        this.titles.addAll(titles)
        // 刷新切换的页面
        notifyDataSetChanged()
        return this
    }

    fun clearPages() {
        mFragments.clear()
        titles.clear()
        // 刷新切换的页面
        notifyDataSetChanged()
    }

    /**
     * Does not call notifyDataSetChanged; a caller that adds pages after the adapter is attached
     * must notify itself.
     */
    fun addPage(fragment: Fragment, title: String): CommonPagerAdapter {
        mFragments.add(fragment)
        titles.add(title)
        return this
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        try {
            // Listed fragments are only hidden, which keeps their state; fragments no longer in
            // the list are detached by super.
            if (mFragments.contains(`object`))
            // 加载在list中的fragment直接hide不进行任何操作，使其不会被重复切换到
                fm.beginTransaction().hide(`object` as Fragment).commitAllowingStateLoss()
            else super.destroyItem(container, position, `object`)
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // 和destroyItem相反，已经加载的fragment进行show属性
        fm.beginTransaction().show(fragment).commitAllowingStateLoss()
        return fragment
    }

    fun getTitleArray(): Array<String> {
        if (titles.size == 0) return arrayOf()
        return titles.toTypedArray()
    }

    fun getFragments(): List<Fragment> {
        return mFragments
    }

}
