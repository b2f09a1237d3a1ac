/*
 * Runs the same reward-ad request flow as RewardAdHelper, but asks each provider to load and show
 * in one call and has it report to a ProviderRewardRelayAlt. A request resets the shared state and
 * fetches the config group for the ad id. It then keeps the entries whose sdk has a registered
 * provider and launches a load for each, after storing the sorter's pick in selectedSdk. adId,
 * configKey and the callback are private, so outside code reads the first two through getters. No
 * method here shows, resumes or destroys a provider.
 */
package ads.interstitial

import android.app.Activity
import app.ad.AdConfigStore
import ads.config.AdProviderRegistry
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

object RewardAdHelperV2: BaseHelper() {

    /**
     * Set by the relay to the provider whose ad it shows; this helper never destroys the
     * provider.
     */
    private var currentProvider : BaseAdProvider? = null

    /**
     * Holds the last fetched group flagged false, or an empty group flagged true after a timeout
     * or a failed request.
     */
    @JvmStatic var configsGroup: AConfigsGroup? = null
    /**
     * Holds the latest request's listener; onTimeout reports to it even when an earlier request's
     * timer fired.
     */
    private var rewardCallback: BaseListener? = null
    /**
     * Private and read from outside through getConfigKey; it is also the key for the default id in
     * AdConfigStore.adIds().
     */
    private var configKey = "ad_reward"
    /**
     * Both load methods set this before their checks, so getAdId returns the last requested id
     * even for a rejected request.
     */
    private var adId = ""

    @JvmStatic var selectedSdk = ""
    /**
     * Cleared at each request start, and otherwise changed only through setLoadFinished.
     */
    private var loadFinished = false
    /**
     * Maps sdk name to provider for the current request, in response order; the relays reach it
     * through getProvidersBySdk.
     */
    lateinit var mProviderConfigsGroup: LinkedHashMap<String, BaseAdProvider>
    @JvmStatic lateinit var adProviders: LinkedHashMap<String, BaseAdProvider>
    /**
     * Holds the position id per sdk, filled together with mProviderConfigsGroup, so each launched
     * sdk has an entry.
     */
    private lateinit var mRewardAdId: LinkedHashMap<String, String>

    /**
     * Installs the relay before the call, since the provider receives it back through getListener;
     * the weight map reaches the relay as sortedSdks.
     */
    private fun showRewardAd(activity: Activity, sortedSdks: LinkedHashMap<String, Int>, provider: BaseAdProvider, sdkService: String, listener: RewardListener?) {
        setAdListener(ProviderRewardRelayAlt(listener, sdkService, provider, activity, sortedSdks))
        val adId = mRewardAdId[sdkService].toString() //拿出对应sdk的广告ID 来请求
        // The relay shows the selected provider's ad as soon as it loads, so no resume hook is needed.
        provider.loadAndShowRewardAd(activity, sdkService, configKey, adId, getListener() as RewardListener)
    }

    /**
     * Reports failure for the stored adId, replaces configsGroup with an empty group flagged true
     * and notifies the latest listener.
     */
    override fun onTimeout() {
        super.onTimeout()
        onLoadFailed(adId)
        configsGroup = AConfigsGroup(ConfigsGroup(),true)
        rewardCallback?.onError("请求超时")
    }

    fun loadRewardAd(activity: Activity, listener: RewardListener? = null) {
        rewardCallback = listener
        adId = AdConfigStore.adIds()[configKey] ?: ""
        // Both checks return before any state is reset, leaving an earlier request's maps in
        // place.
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
            if (isTimedOut()) return@requestConfigs
            (it as? ConfigsGroup)?.let { it1 ->
                // 保存原始配置
                configsGroup = AConfigsGroup(it1,false)
                // Only entries with a registered provider are kept. For example, registered sdks a
                // with weight 2 and b with weight 5 give the weight map {a=2, b=5} in that order.
                it1.forEach { sdkConfig ->
                    //动态拿出所有sdk的提供者
                    val adProvider = AdProviderRegistry.provider(sdkConfig.sdk)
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
                onLoadFailed(adId)
                configsGroup = AConfigsGroup(ConfigsGroup(),true)
                listener?.onError("请求失败")
            }
        }
    }

    /**
     * Runs the same flow as loadRewardAd with a caller-given id, which is stored before it is
     * checked for emptiness.
     */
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
            if (isTimedOut()) return@requestConfigs
            (it as? ConfigsGroup)?.let { it1 ->
                configsGroup = AConfigsGroup(it1,false)
                it1.forEach { sdkConfig ->
                    val adProvider = AdProviderRegistry.provider(sdkConfig.sdk)
                    if (adProvider != null) {
                        mRatioMap[sdkConfig.sdk] = sdkConfig.weight
                        mRewardAdId[sdkConfig.sdk] = sdkConfig.position
                        mProviderConfigsGroup[sdkConfig.sdk] = adProvider
                    }
                }
                loadProviders(activity, mRatioMap, listener)
            } ?: run {
                onLoadFailed(this.adId)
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
        // With an empty provider map it calls cancelTimer, reports failure and returns early, so
        // no provider is launched.
        startLoadTimeout()
        if (mProviderConfigsGroup.isEmpty()) {
            cancelTimer()
            onLoadFailed(adId)
            listener?.onError("没有分配任何广告")
            return
        }
        // A null pick is stored as an empty string.
        val sortedSdks = ProviderSorter.selectProvider(configKey, provRates)
        selectedSdk = sortedSdks ?: ""
        // All providers are loaded; the relay shows only the selected one, or a loaded one in its
        // place.
        mProviderConfigsGroup.forEach { entry ->
            launch(entry.key) {
                showRewardAd(activity, provRates, entry.value, entry.key, listener)
            }
        }
    }

    /** The request's state that its relays (ProviderRewardRelayAlt) read and set. */
    @JvmStatic
    fun getProvidersBySdk(): LinkedHashMap<String, BaseAdProvider> = mProviderConfigsGroup

    /**
     * Exposes the private adId of the current or last request.
     */
    @JvmStatic
    fun getAdId(): String = adId

    @JvmStatic
    fun getConfigKey(): String = configKey

    @JvmStatic
    fun isLoadFinished(): Boolean = loadFinished

    @JvmStatic
    fun setLoadFinished(finished: Boolean) {
        loadFinished = finished
    }

    /**
     * Only stores the provider; a replaced one is not destroyed.
     */
    @JvmStatic
    fun setCurrentProvider(provider: BaseAdProvider?) {
        currentProvider = provider
    }
}
