/*
 * Shows one home news category as a pull-to-refresh, load-more list whose header holds a
 * horizontal card carousel, a horizontal service strip with a scroll indicator and a banner ad
 * container. initData must be called before the view lifecycle reaches initView or bindData,
 * because both read the lateinit view model and group info. initView builds the three adapters,
 * attaches the shared header and wires the refresh callbacks to loadData. Each batch that the view
 * model publishes is handled in bindData: articles are replaced or appended according to
 * dataVersion, then feed ads and card ads are spliced in at their feed_position. refreshState
 * closes the refresh or load-more spinner.
 */
package cn.net.telridor.martin.ui.home

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.briletia.core.manager.NebulaeManager
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.net.telridor.martin.R
import cn.net.telridor.martin.model.beans.AdAndArticle
import cn.net.telridor.martin.model.beans.WeArticleNewsClassify
import cn.net.telridor.martin.ui.BaseAppFragment
import cn.net.telridor.martin.ui.home.adapter.HomeCardAdapter
import cn.net.telridor.martin.ui.home.adapter.HomeItemAdapter
import cn.net.telridor.martin.ui.home.adapter.HomeServiceAdapter
import cn.net.telridor.martin.widget.RecyclerViewAtViewPager2

import com.blankj.utilcode.util.LogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.ui.home.FeedPositionComparator
import app.ui.home.FeedPositionSorter
import app.ui.home.HomeBannerListener
import lib.sdk.base.ad.data.wrapper.AdAndDataAdapter
import app.ui.visibility.hide
import app.ui.visibility.show
import ads.interstitial.BannerAdHelper

class HomeItemFragment : BaseAppFragment() {

    lateinit var mAdapter: HomeItemAdapter
    lateinit var mCardAdapter: HomeCardAdapter
    lateinit var mHomeServiceAdapter: HomeServiceAdapter
    /**
     * Articles, cards and ad items all pass through this one wrapper, so each kind can share the
     * same AdAndArticle-typed adapters.
     */
    val mAdAndDataAdapter = AdAndDataAdapter<AdAndArticle>()

    lateinit var mViewModel: HomeItemViewModel
    lateinit var mGroupInfo: WeArticleNewsClassify

    /**
     * Inflated once, with no parent. The same instance is added as the list header and queried
     * throughout bindData, so a first access needs mContext to be ready.
     */
    val mHeaderView: View by lazy {
        View.inflate(mContext, R.layout.item_home_header, null)
    }
    override fun bindData() {
        mViewModel.getArticleGroup(mGroupInfo.id).observe(this) { data ->
            val wrappedList = mAdAndDataAdapter.wrapAll(data.articles)

            // A dataVersion of 1 is treated as the first page, so the list is replaced rather than
            // appended.
            if (mAdapter.dataVersion == 1) {
                mAdapter.setNewData(wrappedList)
            } else {
                mAdapter.addData(wrappedList)
            }

            // Page index passed to the feed ad request: 1 for the first page, otherwise
            // dataVersion minus one. For example, a dataVersion of 3 gives a pos of 2.
            val pos = if (mAdapter.dataVersion == 1) {
                1
            } else {
                mAdapter.dataVersion - 1
            }

            // 信息流广告接入点
            if (!mGroupInfo.list_ad_id.isNullOrEmpty()) {
                mViewModel.loadFeedAd(
                    mGroupInfo.list_ad_id.orEmpty(),
                    pos
                ) { listData ->
                    if (listData.size > 1) {
                        // The slots are computed in feed_position order, and the index offset
                        // below relies on that order.
                        listData.sortWith(FeedPositionComparator())
                    }
                    var index = 0
                    for (temp in listData) {
                        val adAndApp = mAdAndDataAdapter.wrap(temp)
                        // itemCount minus the header count minus this batch's size gives the
                        // number of items ahead of the batch. Adding feed_position - 1 targets the
                        // slot, and subtracting index cancels the growth from earlier inserts. For
                        // example, with 1 header, 10 older items and 5 new ones (itemCount 16),
                        // feed_position 3 goes to 12. Next, feed_position 6 with itemCount 17 and
                        // index 1 goes to 15.
                        mAdapter.addData(
                            mAdapter.itemCount - mAdapter.headerLayoutCount - (data.articles.size) + temp.feed_position - 1 - index,
                            adAndApp
                        )
                        index++
                    }
                }
            }

            // Icons are replaced only when the response carries some, so an empty list keeps the
            // previous icons on screen.
            if (data.home_icons.size != 0) {
                mHomeServiceAdapter.setNewData(data.home_icons)
            }

            // 显示服务部分
            if (mHomeServiceAdapter.itemCount > 0) {
                mHeaderView.findViewById<LinearLayout>(R.id.rl_home_service).show()
                // With five or fewer icons the scroll indicator is hidden.
                if (mHomeServiceAdapter.itemCount <= 5) {
                    mHeaderView.findViewById<RelativeLayout>(R.id.rl_indicator).hide()
                } else {
                    mHeaderView.findViewById<RelativeLayout>(R.id.rl_indicator).show()
                }
            }

            val wrappedAdList = mAdAndDataAdapter.wrapAll(data.hot_cars)
            // As with icons, an empty hot_cars list leaves the existing cards in place.
            if (data.hot_cars.size != 0) {
                mCardAdapter.setNewData(wrappedAdList)
            }
            // 如果有轮播图，则显示轮播图
            if (mCardAdapter.itemCount > 0) {
                mHeaderView.findViewById<RecyclerViewAtViewPager2>(R.id.rv_ad).show()
            }

            // 小轮播/卡片轮播接入点
            if (!mGroupInfo.cars_ad_id.isNullOrEmpty()) {
                mViewModel.loadBannerData(mGroupInfo.cars_ad_id.orEmpty()) { advis ->
                    if (advis.size > 1) {
                        advis.sortWith(FeedPositionSorter())
                    }
                    for (temp in advis) {
                        val ada = mAdAndDataAdapter.wrap(temp)
                        // feed_position is 1-based. A position equal to itemCount appends, and
                        // anything outside 0..itemCount is skipped.
                        val adPosition: Int = temp.feed_position - 1
                        val position = adPosition

                        val isValid = position >= 0 && position <= mCardAdapter.itemCount

                        if (isValid) {
                            // isFeedAdd marks an ad object as already inserted, so a later
                            // callback that delivers the same object does not add it again.
                            if (!temp.isFeedAdd) {
                                mCardAdapter.addData(position, ada)
                                temp.isFeedAdd = true
                            }
                        }
                    }
                }
            }
        }

        // A false argument finishes the spinner as failed. Null or any other state leaves the
        // layout untouched.
        mViewModel.refreshState.observe(this) { result: BaseViewModel.RefreshState? ->
            val refreshState = result
            val smartRefreshLayout: SmartRefreshLayout =
                requireView().findViewById(R.id.showcase_refresh_layout)
            when (refreshState) {
                BaseViewModel.RefreshState.REFRESH_SUCCESS -> smartRefreshLayout.finishRefresh()
                BaseViewModel.RefreshState.REFRESH_FAILED -> smartRefreshLayout.finishRefresh(false)
                BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> smartRefreshLayout.finishLoadMore()
                BaseViewModel.RefreshState.LOAD_MORE_FAILED -> smartRefreshLayout.finishLoadMore(
                    false
                )
            }
        }
    }

    /**
     * Must run before the fragment's views are created, or the lateinit fields throw on first
     * read.
     */
    fun initData(viewModel: HomeItemViewModel, groupInfo: WeArticleNewsClassify) {
        mViewModel = viewModel
        mGroupInfo = groupInfo
    }

    override fun initView() {
        mAdapter = HomeItemAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_home_news).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_home_news).adapter = mAdapter

        mCardAdapter = HomeCardAdapter()
        mHeaderView.findViewById<RecyclerViewAtViewPager2>(R.id.rv_ad).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mHeaderView.findViewById<RecyclerViewAtViewPager2>(R.id.rv_ad).adapter = mCardAdapter

        mHomeServiceAdapter = HomeServiceAdapter()
        mHeaderView.findViewById<RecyclerViewAtViewPager2>(R.id.rv_home_services).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mHeaderView.findViewById<RecyclerViewAtViewPager2>(R.id.rv_home_services).adapter =
            mHomeServiceAdapter

        requireView().findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout)
            .setOnLoadMoreListener { loadData() }
        requireView().findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout)
            .setOnRefreshListener {
                // The version is reset before loadData so that the request asks for the first page
                // and bindData replaces the list.
                mAdapter.resetDataVersion()
                loadData()
                // The banner is reloaded on pull-to-refresh only, and only when this group has a
                // banner id.
                if (!mGroupInfo.banner_ad_id.isNullOrEmpty()) {
                    showAd()
                }
            }

        mAdapter.addHeaderView(mHeaderView)
        mHeaderView.findViewById<RecyclerViewAtViewPager2>(R.id.rv_home_services)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The fraction is offset / (range - extent). For example, range 1000, extent
                    // 400 and offset 300 give 0.5. With a 200-wide track and a 50-wide line, the
                    // line moves 75.
                    val totalWidth =
                        mHeaderView.findViewById<RecyclerViewAtViewPager2>(R.id.rv_home_services).computeHorizontalScrollRange()
                    val range = if (totalWidth <= 0) 0 else totalWidth
                    val toScrollWidth =
                        mHeaderView.findViewById<RecyclerViewAtViewPager2>(R.id.rv_home_services).computeHorizontalScrollOffset()
                    val persent: Float =
                        (1.0 * toScrollWidth / (range - mHeaderView.findViewById<RecyclerViewAtViewPager2>(
                            R.id.rv_home_services
                        ).computeHorizontalScrollExtent())).toFloat()
                    val indicatorWidth =
                        mHeaderView.findViewById<RelativeLayout>(R.id.rl_indicator).width - mHeaderView.findViewById<View>(
                            R.id.main_line
                        ).width
                    // When range equals extent and the offset is 0, the division is 0.0/0 and
                    // yields NaN. In that case the line stays where it is.
                    if (!persent.isNaN()) {
                        mHeaderView.findViewById<View>(R.id.main_line)
                            .translationX = indicatorWidth * persent
                    }
                }
            })

    }

    /**
     * Videos stop while another fragment transaction hides this page and resume when it is shown
     * again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            mAdapter.pauseVideos()
        } else {
            mAdapter.resumeVideos()
        }
    }

    override fun onPause() {
        super.onPause()
        mAdapter.pauseVideos()
    }

    override fun onResume() {
        super.onResume()
        // An itemCount of 1 means only the header is present, so the first visible resume triggers
        // autoRefresh, which runs the refresh listener above.
        if (mAdapter.itemCount == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout)
                .autoRefresh()
        }
        mAdapter.resumeVideos()
    }

    private fun loadData() {
        // dataVersion doubles as the page argument. The results come back through the LiveData
        // observed in bindData, not from this call.
        mViewModel.getGoodsByPage(mGroupInfo.id, mAdapter.dataVersion)
    }

    override fun getLayoutId(): Int = R.layout.fragment_home_item

    override fun getPageName(): String = "首页新闻"

    override fun needImmersionBar(): Boolean = false

    /**
     * Shows the container and loads a banner into it. HomeBannerListener receives this fragment.
     */
    private fun showAd() {
        mHeaderView.findViewById<FrameLayout>(R.id.ad_container).show()
        LogUtils.d(NebulaeManager.isInitialized())
        val bannerAdHelper = BannerAdHelper()
        bannerAdHelper.loadBannerByAdId(
            requireActivity(),
            mHeaderView.findViewById<FrameLayout>(R.id.ad_container),
            mGroupInfo.banner_ad_id.orEmpty(), HomeBannerListener(this)
        )
    }
}
