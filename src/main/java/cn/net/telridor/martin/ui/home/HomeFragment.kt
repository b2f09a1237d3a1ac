/*
 * Sets up the home screen: a pager of showcase tabs linked to a tab layout, the current city,
 * today's traffic-restriction text and a search hint. initView builds the pager and adapter, then
 * asks HomeFragmentViewModel to load page info. bindData observes pageInfo and pushes its classify
 * list into HomeItemPagerAdapter, which also receives HomeItemViewModel. Because mShowcaseAdapter
 * is lateinit and assigned only in initShowCaseViews, initView must run before bindData. A
 * SelectedCityChangedEvent reloads the page info and updates the city shown.
 */
package cn.net.telridor.martin.ui.home

import android.widget.TextView
import androidx.fragment.app.viewModels
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import cn.net.telridor.martin.R
import cn.net.telridor.martin.ui.BaseAppFragment
import cn.net.telridor.martin.ui.home.adapter.HomeItemPagerAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_home.view.*
import app.config.WebUrls
import lib.app.main.common.helper.TabTextStyler
import lib.app.main.common.style.PagerStyler
import app.ui.home.TabStyleListener
import app.location.LocationProvider
import app.router.RouterHelper

class HomeFragment : BaseAppFragment() {
    override fun getPageName(): String = "首页"

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun needImmersionBar(): Boolean = false

    private val mViewModel: HomeFragmentViewModel by viewModels()
    private val mShowcaseViewModel: HomeItemViewModel by viewModels()

    private lateinit var mShowcaseAdapter: HomeItemPagerAdapter

    //初始化首页各个tab栏目
    private fun initShowCaseViews() {
        PagerStyler.applyStyle(view!!.home_view_pager)

        mShowcaseAdapter = HomeItemPagerAdapter(this)
        view!!.home_view_pager.adapter = mShowcaseAdapter
        TabLayoutMediator(
            view!!.home_tab_layout,
            view!!.home_view_pager
        ) { tab, position ->
            tab.setCustomView(R.layout.item_view_home_showcase_tab)
            // Each tab's title is the theme of the adapter item at the same position.
            tab.customView?.let {
                val classify = mShowcaseAdapter.getItem(position)
                it.findViewById<TextView>(R.id.tv_tab_title).text = classify.theme
            }
        }.attach()

        view!!.home_tab_layout.addOnTabSelectedListener(TabStyleListener())
    }

    override fun bindData() {
        // Falls back to 北京 when no city is known or its city name is null.
        view!!.tv_address.text = LocationProvider.getCity()?.city ?: "北京"

        mShowcaseAdapter.setViewModel(mShowcaseViewModel)

        mViewModel.pageInfo.observe(this) {

            // Keeps every tab page alive off screen, one per classify entry (the pager takes 1 at least).
            view!!.home_view_pager.offscreenPageLimit = it.we_article_news_classify.size.coerceAtLeast(1)

            mShowcaseAdapter.setItems(it.we_article_news_classify)

            (it.limit_number.display_num.takeIf { it.isNotEmpty() }?.let {
                view!!.tv_traffic_control.text = it
                it
            } ?: run {
                view!!.tv_traffic_title.text = "今日"
                view!!.tv_traffic_control.text = "不限行"
            })

            if (it.search_title.isNotEmpty()) {
                // Only the first search_title entry is shown as the hint.
                view!!.tv_search.text = it.search_title[0].content
            }
        }
    }

    override fun initView() {
        initShowCaseViews()
        mViewModel.loadHomePageInfo()
    }

    override fun setListener() {
        super.setListener()

        view!!.tv_search.setOnClickListener {
            // The URL is opened only while the fragment has an activity.
            activity?.apply { RouterHelper.openUrl(requireContext(), WebUrls.getSearchUrl()) }
        }

        view!!.tv_address.setOnClickListener {
            // Locating is started from the callback handed to TabTextStyler.requestPermission.
            TabTextStyler.requestPermission(requireActivity()) {
                LocationProvider.startLocating(requireActivity())
            }
        }

        LiveEventBus.get(SelectedCityChangedEvent::class.java)
            .observe(this) {
                mViewModel.loadHomePageInfo()
                view!!.tv_address.text = it.city.city
            }
    }
}
