/*
 * Feeds a ViewPager2 with one HomeItemFragment per WeArticleNewsClassify category. setViewModel
 * must be called before any page is created, because createFragment hands mViewModel and the
 * page's category to each new fragment. setItems replaces the whole list and notifies the pager.
 * Page ids come from each category's hash code, so the state adapter keeps fragments for
 * categories that did not change.
 */
package cn.net.telridor.martin.ui.home.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import cn.net.telridor.martin.model.beans.WeArticleNewsClassify
import cn.net.telridor.martin.ui.home.HomeItemFragment
import cn.net.telridor.martin.ui.home.HomeItemViewModel

class HomeItemPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment){
    val mData=ArrayList<WeArticleNewsClassify>()
    lateinit var mViewModel:HomeItemViewModel

    fun setViewModel(viewModel: HomeItemViewModel){
        mViewModel = viewModel
    }

    fun setItems(newData: List<WeArticleNewsClassify>){
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    fun getItem(position:Int):WeArticleNewsClassify{
        return mData[position]
    }
    
    override fun createFragment(position: Int): Fragment {
        val fragment =HomeItemFragment()
        // If setViewModel has not run yet, reading mViewModel throws
        // UninitializedPropertyAccessException.
        fragment.initData(mViewModel,mData[position])
        return fragment
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    // A page is known by its category's content, so a new list rebuilds the pages it changed.
    override fun getItemId(position: Int): Long = mData[position].hashCode().toLong()

    /**
     * This has to agree with getItemId; two categories with equal hash codes share one id.
     */
    override fun containsItem(itemId: Long): Boolean = mData.any { it.hashCode().toLong() == itemId }
}
