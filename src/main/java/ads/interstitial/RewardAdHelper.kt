/*
 * Holds the state of one reward-ad request in a singleton: loadRewardAd or loadRewardAdById
 * fetches the config group for an ad id and keeps each entry whose sdk has a registered provider.
 * loadProviders then launches a load on every kept provider, each reporting to a
 * ProviderRewardRelay. The loaded ad is shown by onActivityResume and destroyed by
 * releaseProvider, both acting on the provider last passed to setCurrentProvider. Every field is
 * shared, so a new request resets the maps and the flag and replaces the previous request's
 * listener.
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

object RewardAdHelper : BaseHelper() {

    /**
     * Holds the last fetched group wrapped with false, or an empty group wrapped with true after a
     * timeout or a failed request.
     */
    @JvmStatic var configsGroup: AConfigsGroup? = null
    var rewardCallback: BaseListener? = null
    /**
     * Key looked up in AdConfigStore.adIds() for the default id, and passed to each provider load
     * and to ProviderSorter.
     */
    @JvmStatic var configKey = "ad_reward"
    /**
     * Both load methods set this before their checks, so a rejected request still leaves its id
     * here.
     */
    @JvmStatic var adId = ""
    /**
     * Result of ProviderSorter.selectProvider for the last request, or empty when that returns
     * null.
     */
    @JvmStatic var selectedSdk = ""
    private var loadFinished = false
    /**
     * Maps sdk name to provider, filled in response order from entries with a registered provider;
     * relays reach it through getProvidersBySdk.
     */
    lateinit var mProviderConfigsGroup: LinkedHashMap<String, BaseAdProvider>
    @JvmStatic lateinit var adProviders: LinkedHashMap<String, BaseAdProvider>
    private lateinit var mRewardAdId: LinkedHashMap<String, String>
    private var currentProvider : BaseAdProvider? = null

    /**
     * Destroys the provider last set by setCurrentProvider and clears it, so onActivityResume does
     * nothing until another provider is set.
     */
    fun releaseProvider() {
        currentProvider?.destroy()
        currentProvider = null
    }

    /**
     * The relay must be installed first, because the provider call reads it back through
     * getListener; the relay receives the weight map that loadProviders passes in as sortedSdks.
     */
    private fun showRewardAd(activity: Activity, sortedSdks: LinkedHashMap<String, Int>, provider: BaseAdProvider, sdkService: String, listener: RewardListener?) {
        setAdListener(ProviderRewardRelay(listener, sdkService, provider, sortedSdks, activity))
        // Each launched sdk got its position here in the same step as its provider, so this lookup
        // has an entry.
        val adId = mRewardAdId[sdkService].toString() //拿出对应sdk的广告ID 来请求
        provider.loadRewardAd(activity, sdkService, configKey, adId, getListener() as RewardListener)
    }

    /**
     * After the base handling, reports failure for adId, stores an empty group flagged true and
     * notifies rewardCallback, which holds the latest request's listener.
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
        // Both checks return before any state is reset, so the maps from an earlier request stay
        // in place.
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
        // The callback checks isTimedOut after cancelling, so a response arriving after
        // onTimeout has already reported is dropped.
        AdConfigLoader.requestConfigs(adId) {
            cancelRequestTimeout()
            if (isTimedOut()) return@requestConfigs
            (it as? ConfigsGroup)?.let { it1 ->
                // 保存原始配置
                configsGroup = AConfigsGroup(it1,false)
                // Example: entry a with weight 3 and entry b with no registered provider leave
                // only a in all three maps; a repeated sdk overwrites its earlier values.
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
     * Runs the same flow as loadRewardAd for a caller-given id, which replaces the stored adId
     * even when the request is then rejected.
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
        // With no kept provider it calls cancelTimer, reports failure and returns, so nothing is
        // launched.
        startLoadTimeout()
        if (mProviderConfigsGroup.isEmpty()) {
            cancelTimer()
            onLoadFailed(adId)
            listener?.onError("没有分配任何广告")
            return
        }
        // The sorter's pick is only stored; every kept provider is still launched, each under its
        // sdk name.
        val sortedSdks = ProviderSorter.selectProvider(configKey, provRates)
        selectedSdk = sortedSdks ?: ""
        mProviderConfigsGroup.forEach { entry ->
            launch(entry.key) {
                showRewardAd(activity, provRates, entry.value, entry.key, listener)
            }
        }
    }

    /**
     * Shows the ad of the provider last set by setCurrentProvider, and does nothing when none is
     * set.
     */
    fun onActivityResume(activity: Activity) {
        currentProvider?.show(activity)
    }

    /** The request's state that its relays (ProviderRewardRelay) read and set. */
    @JvmStatic
    fun getProvidersBySdk(): LinkedHashMap<String, BaseAdProvider> = mProviderConfigsGroup

    @JvmStatic
    fun isLoadFinished(): Boolean = loadFinished

    @JvmStatic
    fun setLoadFinished(finished: Boolean) {
        loadFinished = finished
    }

    /**
     * A replaced provider is not destroyed here; releaseProvider is the only method that destroys
     * one.
     */
    @JvmStatic
    fun setCurrentProvider(provider: BaseAdProvider?) {
        currentProvider = provider
    }
}
