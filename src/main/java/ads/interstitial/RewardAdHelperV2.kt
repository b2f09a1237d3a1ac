package ads.interstitial

import android.app.Activity
import app.ad.core.manager.AdConfigStore
import app.ad.core.manager.AdProviderRegistry
import app.nebulae.repo.AdConfigLoader
import app.util.AdLogger
import app.util.ProviderSorter
import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.helper.BaseHelper
import cn.briletia.core.listener.BaseListener
import cn.briletia.core.listener.RewardListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import java.util.LinkedHashMap

/**
 * Same request flow as RewardAdHelper, but each provider loads and shows in one call instead of
 * waiting for onActivityResume.
 */
object RewardAdHelperV2: BaseHelper() {

    /**
     * Set on load success and cleared on dismiss or error; this helper never destroys the
     * provider.
     */
    private var currentProvider : BaseAdProvider? = null

    var configsGroup: AConfigsGroup? = null
    private var rewardCallback: BaseListener? = null
    private var configKey = "ad_reward"
    private var adId = ""

    var selectedSdk = ""
    private var loadFinished = false
    lateinit var mProviderConfigsGroup: LinkedHashMap<String, BaseAdProvider>
    lateinit var adProviders: LinkedHashMap<String, BaseAdProvider>
    private lateinit var mRewardAdId: LinkedHashMap<String, String>

    /**
     * Wraps the caller's listener to track the provider that loaded; the sdk argument is not read.
     */
    private fun ProviderRewardRelay(listener: RewardListener?, adProvider: BaseAdProvider?, sdk: String?): RewardListener = object : RewardListener {
        override fun onDismissed(map: MutableMap<String, Any?>?) {
            listener?.onDismissed(map)
            // Only the reference is dropped here, with no destroy call, unlike RewardAdHelper.
            currentProvider = null
            cancelRequestTimeout()
            // Cancelling the request timeout here keeps onTimeout from reporting an error after
            // the ad was dismissed.
            finishRequest(adId)
        }

        override fun onError(msg: String?) {
            listener?.onError(msg)
            currentProvider = null
        }

        override fun onLoadSuccess(map: MutableMap<String, Any?>?) {
            currentProvider = adProvider
            listener?.onLoadSuccess(map)
        }

        override fun onImpression(map: MutableMap<String, Any?>?) {
            listener?.onImpression(map)
        }

        override fun onShow(map: MutableMap<String, Any?>?) {
            listener?.onShow(map)
        }

        override fun onClicked(map: MutableMap<String, Any?>?) {
            listener?.onClicked(map)
        }

        override fun onEarned(map: MutableMap<String, Any?>?) {
            listener?.onEarned(map)
        }
    }

    private fun showRewardAd(activity: Activity, sortedSdks: LinkedHashMap<String, Int>, provider: BaseAdProvider, sdkService: String, listener: RewardListener?) {
        setAdListener(ProviderRewardRelay(listener, provider, sdkService))
        // An sdk missing from mRewardAdId gives the text "null" as its id.
        val adId = mRewardAdId[sdkService].toString() //拿出对应sdk的广告ID 来请求
        // Show happens inside the provider as soon as it loads, so no resume hook is needed.
        provider.loadAndShowRewardAd(activity, sdkService, adId, "ad_inter", getAdListener() as RewardListener)
    }

    /**
     * Timeout path: the request is finished, an empty config group flagged true is stored, and the
     * stored callback gets the error.
     */
    override fun onTimeout() {
        super.onTimeout()
        finishRequest(adId)
        configsGroup = AConfigsGroup(ConfigsGroup(),true)
        rewardCallback?.onError("请求超时")
    }

    fun loadRewardAd(activity: Activity, listener: RewardListener? = null) {
        rewardCallback = listener
        // Assigned before the initialization and empty-id checks, so a rejected call still
        // overwrites adId.
        adId = AdConfigStore.adIds()[configKey] as String? ?: ""
        if (!NebulaeManager.isInitialized()) {
            listener?.onError("星云广告未初始化")
            return
        }
        if (AdConfigStore.adIds()[configKey].isNullOrEmpty()) {
            AdLogger.warn("请添加激励广告的广告位id")
            listener?.onError("激励广告的广告位id为空")
            return
        }
        loadFinished = false
        mProviderConfigsGroup = LinkedHashMap()
        adProviders = LinkedHashMap()
        mRewardAdId = LinkedHashMap()
        val mRatioMap = LinkedHashMap<String, Int>()
        startRequestTimeout()
        AdConfigLoader.requestConfigs(adId) {
            cancelRequestTimeout()
            // A response after onTimeout has run is ignored so the caller is not told twice.
            if (isRequestTimeout()) return@requestConfigs
            (it as? ConfigsGroup)?.let { it1 ->
                // 保存原始配置
                configsGroup = AConfigsGroup(it1,false)
                // Sdks without a registered provider are dropped; a repeated sdk keeps only its
                // last config.
                it1.forEach { sdkConfig ->
                    //动态拿出所有sdk的提供者
                    val adProvider = AdProviderRegistry.getProvider(sdkConfig.sdk)
                    if (adProvider != null) {
                        //将权重拿出来
                        mRatioMap[sdkConfig.sdk] = sdkConfig.weight
                        //将对应sdk的广告id与下面的map对应
                        mRewardAdId[sdkConfig.sdk] = sdkConfig.position
                        //将对应sdk的广告提供者与下面的map对应
                        mProviderConfigsGroup[sdkConfig.sdk] = adProvider
                    }
                }
                loadProviders(activity, mRatioMap, listener)
            } ?: run {
                finishRequest(adId)
                configsGroup = AConfigsGroup(ConfigsGroup(),true)
                listener?.onError("请求失败")
            }
        }
    }

    fun loadRewardAdById(activity: Activity, adId: String, listener: RewardListener? = null) {
        this.adId = adId
        rewardCallback = listener
        if (!NebulaeManager.isInitialized()) {
            listener?.onError("星云广告未初始化")
            return
        }
        if (this.adId.isEmpty()) {
            listener?.onError("未配置对应的广告ID")
            return
        }
        loadFinished = false
        mProviderConfigsGroup = LinkedHashMap()
        adProviders = LinkedHashMap()
        mRewardAdId = LinkedHashMap()
        startRequestTimeout()
        val mRatioMap = LinkedHashMap<String, Int>()
        AdConfigLoader.requestConfigs(this.adId) {
            cancelRequestTimeout()
            // Late responses are discarded once the timeout has fired.
            if (isRequestTimeout()) return@requestConfigs
            (it as? ConfigsGroup)?.let { it1 ->
                configsGroup = AConfigsGroup(it1,false)
                it1.forEach { sdkConfig ->
                    val adProvider = AdProviderRegistry.getProvider(sdkConfig.sdk)
                    if (adProvider != null) {
                        mRatioMap[sdkConfig.sdk] = sdkConfig.weight
                        mRewardAdId[sdkConfig.sdk] = sdkConfig.position
                        mProviderConfigsGroup[sdkConfig.sdk] = adProvider
                    }
                }
                loadProviders(activity, mRatioMap, listener)
            } ?: run {
                finishRequest(this.adId)
                configsGroup = AConfigsGroup(ConfigsGroup(),true)
                listener?.onError("请求失败")
            }
        }
    }

    private fun loadProviders(
        activity: Activity,
        provRates: LinkedHashMap<String, Int>,
        listener: RewardListener?
    ) {
        startLoadTimeout()
        // Without any provider the load timeout is cancelled right away and an error is reported.
        if (mProviderConfigsGroup.isEmpty()) {
            cancelLoadTimeout()
            finishRequest(adId)
            listener?.onError("没有分配任何广告")
            return
        }
        val sortedSdks = ProviderSorter.pickSdk(configKey, provRates)
        selectedSdk = sortedSdks ?: ""
        // All providers are loaded and shown regardless of the weighted pick; selectedSdk only
        // records it.
        mProviderConfigsGroup.forEach { entry ->
            loadProvider(entry.key) {
                showRewardAd(activity, provRates, entry.value, entry.key, listener)
            }
        }
    }

}
