package cn.net.telridor.martin.ui.mine

import android.content.Intent
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.UserManager
import app.mine.MineBannerListener
import ads.interstitial.BannerAdHelper
import app.ad.AdConfigStore
import app.ui.visibility.DensityUtils
import app.util.ScreenInfo
import app.ui.visibility.hide
import base.common.lib.ui.view.ext.image.loadCircularUrl
import app.ui.visibility.show
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.net.telridor.martin.R
import cn.net.telridor.martin.event.MessageRefresh
import cn.net.telridor.martin.event.UserInfoChangedEvent
import cn.net.telridor.martin.event.UserLoginEvent
import cn.net.telridor.martin.event.UserLogoutEvent
import cn.net.telridor.martin.model.beans.CommonBannerOrService
import cn.net.telridor.martin.model.beans.MinePageConfig
import cn.net.telridor.martin.model.beans.Tabs
import cn.net.telridor.martin.ui.BaseAppFragment
import cn.net.telridor.martin.ui.account.message.MessageActivity
import cn.net.telridor.martin.ui.account.setting.SettingsActivity
import cn.net.telridor.martin.ui.mine.adapter.MineServiceAdapter
import cn.net.telridor.martin.ui.mine.adapter.MineTabsAdapter
import cn.net.telridor.martin.utils.MartinRouter
import com.blankj.utilcode.util.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.coroutines.delay

/**
 * This shows the personal center: account header, service grids, navigation tabs and a banner ad.
 * It also handles clicks on service items by routing to each item's target.
 */
class MineFragment : BaseAppFragment(), MineServiceAdapter.OnMineTabClickListener {
    private val mMineViewModel by viewModels<MineViewModel>()
    private val mMyServiceAdapter = MineServiceAdapter(this)
    private val mMyCarAdapter = MineServiceAdapter(this)
    private val mTabsAdapter = MineTabsAdapter()


    override fun getPageName(): String {
        return "个人中心页"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun needImmersionBar(): Boolean {
        return false
    }

    override fun initView() {
        initServiceRecyclerView()
        // 设置sticky header的点击事件
        sticky_message_container.setOnClickListener {
            activity?.let {
                startActivity(Intent(it, MessageActivity::class.java))
            }
            // The unread dot is hidden locally as soon as the message page is opened.
            sticky_message_point_view.hide()
        }

        //计算Banner广告的宽度，单位dp
        val adWidth = DensityUtils.pxToDp(requireContext(), ScreenInfo.getWidth(requireContext()) - DensityUtils.dpToPx(requireContext(), 30))
        // The ad width is the screen width minus a 30dp margin, in dp. For example, a 1080px
        // screen at density 3 is 360dp, giving 330dp. A height of 0 leaves the height to the ad
        // config.
        AdConfigStore.Mine.width = adWidth.toInt()
        AdConfigStore.Mine.height = 0
    }

    private fun initServiceRecyclerView() {
        // Both service grids use four columns.
        rv_mine_service.layoutManager = GridLayoutManager(context, 4)
        rv_mine_service.adapter = mMyServiceAdapter
        rv_my_card.layoutManager = GridLayoutManager(context, 4)
        rv_my_card.adapter = mMyCarAdapter

        rv_mine_tabs.layoutManager = LinearLayoutManager(mContext)
        rv_mine_tabs.adapter = mTabsAdapter
    }

    override fun onTabClicked(service: CommonBannerOrService) {
        activity?.let {
            MartinRouter.navigate(it, service.target)
        }
    }

    private fun switchAccountState() {
        val user = UserManager.getUserInfo()
        if (UserManager.isLogin()) {
            // This relies on isLogin() being true only when UserManager holds non-null user info.
            iv_avatar.loadCircularUrl(user!!.head_img, R.mipmap.ic_launcher)
            tv_name.text = user.nickname
        } else {
            // The last user's picture goes with them.
            iv_avatar.setImageResource(R.mipmap.ic_launcher)
            tv_name.text = getString(R.string.str_mine_no_login_hint)
        }
    }

    override fun setListener() {
        super.setListener()
        // 设置sticky header的点击事件
        sticky_message_container.setOnClickListener {
            activity?.let {
                startActivity(Intent(it, MessageActivity::class.java))
            }
        }
        iv_avatar.setOnClickListener {
            UserManager.login(mContext)
        }

        sticky_settings_container.setOnClickListener {
            activity?.let {
                startActivity(Intent(it, SettingsActivity::class.java))
            }
            // Opening settings also broadcasts MessageRefresh to any observers.
            LiveEventBus.get(MessageRefresh::class.java).post(MessageRefresh())
        }

        tv_name.setOnClickListener {
            UserManager.login(mContext)
        }

        refresh_layout.apply {
            setEnableLoadMore(false)
            setOnRefreshListener {
                switchAccountState()
                mMineViewModel.refreshMinePageConfig()
            }
        }
    }

    override fun bindData() {
        // Every config emission refills the sections and triggers another banner load, including
        // on each pull-to-refresh.
        mMineViewModel.minePageConfig.observe(this) {
            fillMinePageConfigData(it)
            showAd()
        }

        mMineViewModel.refreshState.observe(this) { refreshState ->
            when (refreshState) {
                BaseViewModel.RefreshState.REFRESH_SUCCESS -> refresh_layout.finishRefresh(true)
                BaseViewModel.RefreshState.REFRESH_FAILED -> refresh_layout.finishRefresh(false)
                BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> refresh_layout.finishLoadMore(true)
                BaseViewModel.RefreshState.LOAD_MORE_FAILED -> refresh_layout.finishLoadMore(false)
                BaseViewModel.RefreshState.NO_MORE_DATA -> refresh_layout.setNoMoreData(true)
            }
        }
        // This waits until the fragment is resumed, so event observers are attached and the first
        // refresh starts only once the page is visible. autoRefresh fires the refresh listener,
        // which updates the account view and requests the page config.
        lifecycleScope.launchWhenResumed {
            initEventListener()
            refresh_layout.autoRefresh()
        }
    }

    private fun fillMinePageConfigData(minePageConfig: MinePageConfig) {
        if (minePageConfig.unread_msg > 0) sticky_message_point_view.show() else sticky_message_point_view.hide()
        //我的服务
        if (!minePageConfig.my_services.isNullOrEmpty()) {
            cons_my_service.show()
            // The check above ensures my_services is non-null and non-empty here.
            mMyServiceAdapter.setServices(minePageConfig.my_services!!)
        } else {
            cons_my_service.hide()
        }

        //Tab页
        if (!minePageConfig.navs.isNullOrEmpty()) {
            rv_mine_tabs.show()
            // The cast requires navs to be a MutableList at runtime, or it throws
            // ClassCastException.
            mTabsAdapter.setNewData(minePageConfig.navs as MutableList<Tabs>)
        } else {
            rv_mine_tabs.hide()
        }

        //处理用户信息
        minePageConfig.user_info?.also { userInfo ->
            UserManager.saveUserInfo(userInfo)
            // The user info is saved first, so switchAccountState reads the values just received
            // from the config.
            switchAccountState()
        }

    }

    private fun initEventListener() {
        // These observers follow the fragment lifecycle. Login and logout reload the config
        // because its content depends on the account, while an info change only redraws the name
        // and avatar.
        LiveEventBus.get(UserLoginEvent::class.java).observe(this) {
            LogUtils.d(it.user)
            mMineViewModel.refreshMinePageConfig()
            switchAccountState()

        }
        LiveEventBus.get(UserLogoutEvent::class.java).observe(this) {
            mMineViewModel.refreshMinePageConfig()
            switchAccountState()
        }
        LiveEventBus.get(UserInfoChangedEvent::class.java).observe(this) {
            switchAccountState()
        }

        LiveEventBus.get(MessageRefresh::class.java).observe(this) {
        }
    }

    fun showAd() {
        fl_banner.show()
        // The banner load waits 500ms after resume. It is suspended while the fragment is not
        // resumed. Each config emission starts a new load into fl_banner.
        lifecycleScope.launchWhenResumed {
            delay(500)
            val helper = BannerAdHelper()
            helper.loadBanner(requireActivity(), fl_banner, MineBannerListener(this@MineFragment))
        }
    }

}
