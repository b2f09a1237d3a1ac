/*
 * Runs one splash-ad request at a time. It fetches the provider configuration for an ad space,
 * keeps only the SDKs the provider registry knows, picks a weighted preferred SDK, then starts a
 * load on every kept provider. Request state lives in this object's fields: each new request
 * clears them, and SplashProviderListener reads and updates them through the static accessors. A
 * request timeout covers the configuration fetch, and errors go to the most recently passed
 * SplashListener.
 */
package ads.interstitial

import android.app.Activity
import android.view.ViewGroup
import app.ad.AdConfigStore
import ads.config.AdProviderRegistry
import app.nebulae.repo.AdConfigLoader
import app.util.ProviderSorter
import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.helper.BaseHelper
import cn.briletia.core.listener.SplashListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup

object SplashAdHelper : BaseHelper() {

    /**
     * The last caller's listener, kept so onTimeout can report to it after the request call has
     * returned.
     */
    private var listener: SplashListener? = null
    /**
     * SDK name to provider for the current request. Insertion order follows the configuration
     * entries.
     */
    private val providers = linkedMapOf<String, BaseAdProvider>()
    /**
     * Cleared at the start of every request. Otherwise it is reachable only through
     * getProviderCache.
     */
    private val providerCache = linkedMapOf<String, BaseAdProvider>()
    private var loaded = false
    /**
     * SDK name to that SDK's position string from the configuration, handed to loadSplashAd.
     */
    private val positions = linkedMapOf<String, String>()
    private var selectedSdk: String = ""

    /**
     * Serves both as the key into AdConfigStore.adIds() and as the position name given to
     * ProviderSorter and the providers.
     */
    private var positionName: String = "ad_splash"
    private var adSpaceId: String = ""
    /**
     * Null until the first request settles. The second constructor argument is true on every
     * failure path and false on success.
     */
    private var configsGroup: AConfigsGroup? = null

    fun loadSplash(activity: Activity, container: ViewGroup, listener: SplashListener? = null) {
        this.listener = listener
        // A missing key becomes an empty id, which is rejected below, but only after the
        // initialization check.
        adSpaceId = AdConfigStore.adIds()[positionName] ?: ""
        if (!NebulaeManager.instance.isInitialized()) {
            listener?.onError("星云广告未初始化")
            return
        }
        // Reset only once the SDK is initialized, so an early initialization error leaves the
        // previous flag untouched.
        loaded = false
        if (adSpaceId.isEmpty()) {
            listener?.onError("未配置对应的广告ID")
            return
        }

        val weights = linkedMapOf<String, Int>()
        // Cleared so providers and positions from an earlier request cannot mix into this one.
        providerCache.clear()
        providers.clear()
        positions.clear()
        startRequestTimeout()
        AdConfigLoader.loadConfigs(adSpaceId) { configsGroup ->
            SplashAdHelper.cancelRequestTimeout()
            // Once the timeout has fired, onTimeout has already reported the failure, so a late
            // configuration is dropped rather than reported twice.
            if (SplashAdHelper.isTimedOut()) {
                return@loadConfigs
            }
            if (configsGroup is ConfigsGroup) {
                SplashAdHelper.configsGroup = AConfigsGroup(configsGroup, false)
                // Take entries A (weight 3), X (weight 1) and B (weight 2), where X is unknown to
                // the registry: weights ends as {A=3, B=2}. A repeated SDK name keeps its first
                // position in the map but takes the later entry's values.
                configsGroup.forEach {
                    val sdkName = it.sdk
                    AdProviderRegistry.instance.provider(sdkName)?.let { provider ->
                        weights[sdkName] = it.weight
                        positions[sdkName] = it.position
                        providers[sdkName] = provider
                    }
                }
                loadProviders(activity, weights, container, listener)
            } else {
                SplashAdHelper.onLoadFailed(adSpaceId)
                SplashAdHelper.configsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onError("请求失败")
            }
        }
    }

    /** Loads the splash of the ad space given, instead of the configured "ad_splash" one. */
    fun loadSplashByAlias(activity: Activity, aliasId: String, container: ViewGroup, listener: SplashListener? = null) {
        this.listener = listener
        // The alias is used as the ad-space id as given, while positionName stays "ad_splash", so
        // sorting and provider loads still use that name.
        adSpaceId = aliasId
        if (!NebulaeManager.instance.isInitialized()) {
            listener?.onError("星云广告未初始化")
            return
        }
        loaded = false
        if (adSpaceId.isEmpty()) {
            listener?.onError("未配置对应的广告ID")
            return
        }

        val weights = linkedMapOf<String, Int>()
        providerCache.clear()
        providers.clear()
        positions.clear()
        startRequestTimeout()
        AdConfigLoader.loadConfigs(adSpaceId) { configsGroup ->
            SplashAdHelper.cancelRequestTimeout()
            if (SplashAdHelper.isTimedOut()) {
                return@loadConfigs
            }
            if (configsGroup is ConfigsGroup) {
                SplashAdHelper.configsGroup = AConfigsGroup(configsGroup, false)
                configsGroup.forEach {
                    val sdkName = it.sdk
                    AdProviderRegistry.instance.provider(sdkName)?.let { provider ->
                        weights[sdkName] = it.weight
                        positions[sdkName] = it.position
                        providers[sdkName] = provider
                    }
                }
                loadProviders(activity, weights, container, listener)
            } else {
                SplashAdHelper.onLoadFailed(adSpaceId)
                SplashAdHelper.configsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onError("请求失败")
            }
        }
    }

    /**
     * Marks the space failed, records an empty failed group and notifies the listener.
     */
    override fun onTimeout() {
        super.onTimeout()
        onLoadFailed(adSpaceId)
        configsGroup = AConfigsGroup(ConfigsGroup(), true)
        listener?.onError("请求超时")
    }

    private fun loadProviders(
        activity: Activity,
        weights: LinkedHashMap<String, Int>,
        group: ViewGroup,
        listener: SplashListener? = null,
    ) {
        // Started before the emptiness check, so the empty branch must cancel it.
        startLoadTimeout()
        if (providers.isEmpty()) {
            cancelTimer()
            onLoadFailed(adSpaceId)
            listener?.onError("没有分配任何广告")
            return
        }
        //设置比例配置
        selectedSdk = weights.let { ProviderSorter.selectProvider(positionName, it) } ?: ""

        // Every provider is started, not just the selected one. Each launch is keyed by its SDK
        // name.
        providers.forEach { entry ->
            SplashAdHelper.launch(entry.key) {
                loadProvider(activity, weights, group, entry.key, entry.value, listener)
            }
        }
    }

    private fun loadProvider(
        activity: Activity,
        weights: LinkedHashMap<String, Int>,
        group: ViewGroup,
        providerType: String,
        provider: BaseAdProvider,
        listener: SplashListener? = null,
    ) {
        // The SplashProviderListener receives this SDK's name and provider and becomes the
        // helper's current listener. getListener() then returns it for the load call.
        setAdListener(SplashProviderListener(listener, weights, group, providerType, provider))
        val position = positions[providerType].toString()
        provider.loadSplashAd(activity, providerType, positionName, position, getListener() as SplashListener)
    }

    /** The request's state that its relays (SplashProviderListener) read and set. */
    @JvmStatic
    fun getConfigsGroup(): AConfigsGroup? = configsGroup

    @JvmStatic
    fun getSelectedSdk(): String = selectedSdk

    @JvmStatic
    fun setSelectedSdk(sdk: String) {
        selectedSdk = sdk
    }

    @JvmStatic
    fun getProviders(): LinkedHashMap<String, BaseAdProvider> = providers

    @JvmStatic
    fun getProviderCache(): LinkedHashMap<String, BaseAdProvider> = providerCache

    @JvmStatic
    fun isLoaded(): Boolean = loaded

    @JvmStatic
    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    @JvmStatic
    fun getAdSpaceId(): String = adSpaceId

    @JvmStatic
    fun getPositionName(): String = positionName
}
