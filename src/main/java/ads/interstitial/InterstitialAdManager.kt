/*
 * Loads interstitial ads for one ad slot, then shows the ad that one of the providers reports.
 * Either load method checks that NebulaeManager is initialized and that the slot id is set, starts
 * a request timeout and fetches the slot's configs through AdConfigLoader. The configs are turned
 * into maps keyed by sdk name, and dispatchProviders starts one task per provider, each wrapped in
 * an InterLoadListener relay. The relays read and update the shared request state (delivered flag,
 * selected sdk, current provider) through the static accessors, and showInterstitial then displays
 * whatever provider was recorded.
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
import cn.briletia.core.listener.InterListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup

/**
 * As a singleton, all state is shared, so a new load replaces the previous request's maps,
 * listener and id.
 */
object InterstitialAdManager : BaseHelper() {

    private var adType: String = "ad_inter"
    private var adId: String = ""
    /**
     * Reset on every load but never filled here; only the relays reach it, through getProviderMap.
     */
    private lateinit var providerMap: LinkedHashMap<String, BaseAdProvider>
    private lateinit var mProviderConfigsGroup: LinkedHashMap<String, BaseAdProvider>
    private lateinit var mInterAdId: LinkedHashMap<String, String>

    private var currentProvider: BaseAdProvider? = null
    /**
     * Assigned only in the config callback or onTimeout, so getConfigsGroup throws if called
     * before either has run.
     */
    private lateinit var configsGroup: AConfigsGroup
    /**
     * Cleared at the start of each load; only setDelivered sets it back to true.
     */
    private var delivered = false

    private var listener: BaseListener? = null
    private var selectedSdk: String = ""

    /**
     * Destroys before clearing, so a later showInterstitial does nothing until a relay records a
     * new provider.
     */
    fun releaseCurrentProvider() {
        currentProvider?.destroy()
        currentProvider = null
    }

    fun showInterstitial(activity: Activity) {
        currentProvider?.show(activity)
    }

    fun loadInterstitial(
        activity: Activity,
        listener: InterListener? = null
    ) {
        this.listener = listener
        // Read before the init check, so getAdId reflects this slot even when the load stops
        // early.
        this.adId = AdConfigStore.adIds()[adType] ?: ""
        if (!NebulaeManager.isInitialized()) {
            listener?.onError("星云广告未初始化")
            return
        }

        // Both a missing entry and an empty id end the load here.
        if (AdConfigStore.adIds()[adType].isNullOrEmpty()) {
            AdLogger.log("请添加插屏广告的广告位id")
            listener?.onError("插屏广告的广告位id为空")
            return
        }

        // Fresh maps per request; relays from an earlier load still hold the old ones.
        delivered = false
        mProviderConfigsGroup = LinkedHashMap()
        mInterAdId = LinkedHashMap()
        providerMap = LinkedHashMap()

        val mRatioMap = LinkedHashMap<String, Int>()
        // The callback cancels this and returns when isTimedOut is set, so a late response after
        // onTimeout has already reported an error produces no second result.
        startRequestTimeout()

        // 拉取云控配置
        AdConfigLoader.requestConfigs(adId) { configsGroup ->
            cancelRequestTimeout()
            if (isTimedOut()) return@requestConfigs
            if (configsGroup is ConfigsGroup) {
                // 设置是否是云控配置值
                this.configsGroup = AConfigsGroup(configsGroup, false)
                // Configs whose sdk has no registered provider are dropped. A repeated sdk
                // overwrites the earlier weight, position and provider but keeps its first place
                // in iteration order.
                for (config in configsGroup) {
                    val provider = AdProviderRegistry.provider(config.sdk)
                    if (provider != null) {
                        mRatioMap[config.sdk] = config.weight
                        mInterAdId[config.sdk] = config.position
                        mProviderConfigsGroup[config.sdk] = provider
                    }
                }
                dispatchProviders(activity, mRatioMap, listener)

            } else {
                onLoadFailed(adId)
                // The failure path stores an empty group with the flag true, while a successful
                // response stores it with false.
                this.configsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onError("请求失败")
            }
        }

    }

    /**
     * Mirrors the request-failure branch, with a timeout message.
     */
    override fun onTimeout() {
        super.onTimeout()
        onLoadFailed(adId)
        configsGroup = AConfigsGroup(ConfigsGroup(), true)
        listener?.onError("请求超时")
    }

    /**
     * Same flow as loadInterstitial, but uses the caller's id instead of the AdConfigStore entry
     * for adType.
     */
    fun loadInterstitialById(
        activity: Activity,
        adId: String,
        listener: InterListener? = null
    ) {
        this.adId = adId
        this.listener = listener

        if (!NebulaeManager.isInitialized()) {
            listener?.onError("星云广告未初始化")
            return
        }

        if (this.adId.isEmpty()) {
            listener?.onError("未配置对应的广告ID")
            return
        }

        delivered = false
        mProviderConfigsGroup = LinkedHashMap()
        mInterAdId = LinkedHashMap()
        providerMap = LinkedHashMap()

        startRequestTimeout()
        val mRatioMap = LinkedHashMap<String, Int>()

        // 拉取云控配置
        AdConfigLoader.requestConfigs(this.adId) { configsGroup ->
            cancelRequestTimeout()
            if (isTimedOut()) return@requestConfigs
            if (configsGroup is ConfigsGroup) {
                // 设置是否是云控配置值
                this.configsGroup = AConfigsGroup(configsGroup, false)
                for (config in configsGroup) {
                    val provider = AdProviderRegistry.provider(config.sdk)
                    if (provider != null) {
                        mRatioMap[config.sdk] = config.weight
                        mInterAdId[config.sdk] = config.position
                        mProviderConfigsGroup[config.sdk] = provider
                    }
                }
                dispatchProviders(activity, mRatioMap, listener)
            } else {
                onLoadFailed(this.adId)
                this.configsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onError("请求失败")
            }
        }

    }

    private fun dispatchProviders(
        activity: Activity,
        weight: LinkedHashMap<String, Int>,
        listener: InterListener?
    ) {
        // Started before the empty check, which is why that branch cancels the timer.
        startLoadTimeout()

        if (mProviderConfigsGroup.isEmpty()) {
            cancelTimer()
            onLoadFailed(adId)
            listener?.onError("没有分配任何广告")
            return
        }

        // Falls back to "" when nothing is chosen. Every provider is still loaded below, not only
        // the selected one.
        selectedSdk = ProviderSorter.selectProvider(adType, weight) ?: ""

        // Each configured provider is loaded in its own task
        for ((sdk, provider) in mProviderConfigsGroup) {
            launch(sdk) {
                loadProvider(activity, adId, weight, provider, sdk, listener)
            }
        }
    }

    private fun loadProvider(
        activity: Activity,
        adId: String,
        weight: LinkedHashMap<String, Int>,
        provider: BaseAdProvider,
        providerName: String,
        listener: InterListener?
    ) {
        setAdListener(InterLoadListener(listener, providerName, provider, weight))
        // mInterAdId has the same keys as mProviderConfigsGroup, so the position lookup finds a
        // value for every provider dispatched.
        provider.loadInterAd(activity, providerName, adType, mInterAdId[providerName].toString(), getListener() as InterListener)
    }

    /** The request's state that its relays (InterLoadListener) read and set. */
    @JvmStatic
    fun getAdId(): String = adId

    /**
     * Always "ad_inter", because adType is never reassigned.
     */
    @JvmStatic
    fun getAdType(): String = adType

    @JvmStatic
    fun getConfigsGroup(): AConfigsGroup = configsGroup

    /**
     * Returns the live map, not a copy.
     */
    @JvmStatic
    fun getProviderConfigs(): LinkedHashMap<String, BaseAdProvider> = mProviderConfigsGroup

    @JvmStatic
    fun getProviderMap(): LinkedHashMap<String, BaseAdProvider> = providerMap

    @JvmStatic
    fun getSelectedSdk(): String = selectedSdk

    /**
     * Lets a relay replace the sdk chosen by ProviderSorter.
     */
    @JvmStatic
    fun setSelectedSdk(sdk: String) {
        selectedSdk = sdk
    }

    @JvmStatic
    fun isDelivered(): Boolean = delivered

    @JvmStatic
    fun setDelivered(delivered: Boolean) {
        this.delivered = delivered
    }

    /**
     * The provider stored here is the one showInterstitial and releaseCurrentProvider act on.
     */
    @JvmStatic
    fun setCurrentProvider(provider: BaseAdProvider?) {
        currentProvider = provider
    }
}
