/*
 * Loads a banner ad for one ad slot by fetching its provider configs, keeping those whose sdk has
 * a registered provider, and then asking every kept provider to load into the same container. Each
 * load call first resets the per-request maps and bannerShown, then starts a request timeout,
 * which the config response cancels. A response that arrives after the timeout is dropped, because
 * onTimeout has already reported the failure. Before the providers start, a weighted pick over the
 * configs' weights sets selectedSdk. The BannerLoadCallback relay bound to each provider reads and
 * updates this shared state through the companion accessors.
 */
package ads.interstitial

import android.app.Activity
import android.view.ViewGroup

import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.helper.BaseHelper
import cn.briletia.core.listener.BannerListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup

import app.ad.AdConfigStore
import ads.config.AdProviderRegistry

import app.nebulae.repo.AdConfigLoader
import app.util.AdLogger
import app.util.ProviderSorter

class BannerAdHelper : BaseHelper() {

    /**
     * Holds the provider for each sdk in config order; a later config with the same sdk replaces
     * the earlier entry.
     */
    private lateinit var mProviderConfigsGroup: LinkedHashMap<String, BaseAdProvider>
    /**
     * Emptied at each load; nothing in this class adds to it, and it is only handed out through
     * getLoadSuccess.
     */
    private lateinit var mLoadSuccess: LinkedHashMap<String, BaseAdProvider>
    /**
     * Holds the position string for each sdk, filled in step with mProviderConfigsGroup so that
     * every provider key also has an id here.
     */
    private lateinit var mBannerId: LinkedHashMap<String, String>
    private lateinit var mAdId: String
    private lateinit var configsGroup: AConfigsGroup
    /**
     * Reset to false at the start of each load and changed from outside through setBannerShown.
     */
    var bannerShown = false
    var bannerListener: BannerListener? = null
    /**
     * Set to the sdk picked by weight in loadProviders, or to an empty string when the sorter
     * returns null.
     */
    var selectedSdk = ""

    /**
     * Needs a prior load to have assigned mProviderConfigsGroup, since reading the lateinit field
     * before that throws.
     */
    fun destroyProviders() {
        for (entry in mProviderConfigsGroup.entries) {
            entry.value.destroy()
        }
    }

    fun loadBanner(activity: Activity, container: ViewGroup, listener: BannerListener? = null) {
        bannerListener = listener
        mProviderConfigsGroup = linkedMapOf()
        mBannerId = linkedMapOf()
        mLoadSuccess = linkedMapOf()
        bannerShown = false
        // A missing key becomes an empty string, which the check below rejects.
        mAdId = AdConfigStore.adIds()["ad_banner"] ?: ""
        if (!NebulaeManager.isInitialized()) {
            listener?.onError("星云广告未初始化")
            return
        }
        if (AdConfigStore.adIds()["ad_banner"].isNullOrEmpty()) {
            AdLogger.log("请添加Banner广告的广告位id")
            listener?.onError("Banner广告的广告位id为空")
            return
        }
        val ratioMap = linkedMapOf<String, Int>()

        // Started before the request, so onTimeout fires if no response arrives first.
        startRequestTimeout()

        AdConfigLoader.requestConfigs(mAdId) { response ->
            cancelRequestTimeout()
            // A late response ends here, because onTimeout has already sent the error and stored
            // an empty configsGroup.
            if (isTimedOut()) {
                return@requestConfigs
            }
            if (response is ConfigsGroup) {
                configsGroup = AConfigsGroup(response, false)
                // Configs whose sdk has no registered provider are skipped, so ratioMap only
                // weighs providers that can load; for example, configs a(3), b(1) and c(2) with no
                // provider for c give ratioMap {a=3, b=1}.
                response.forEach { config ->

                    val provider = AdProviderRegistry.provider(config.sdk)
                    if (provider != null) {
                        ratioMap[config.sdk] = config.weight
                        mBannerId[config.sdk] = config.position
                        mProviderConfigsGroup[config.sdk] = provider
                    }

                }

                loadProviders(activity, "ad_banner", ratioMap, container, listener)
            } else {
                onLoadFailed(mAdId)
                // Stores an empty group with the flag set to true, the same value that onTimeout
                // stores.
                configsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onError("请求失败:  $response")
            }
        }
    }

    /**
     * Runs when the request timeout fires before any response, and reports through bannerListener
     * because the load call's listener parameter is not in scope here.
     */
    override fun onTimeout() {
        super.onTimeout()
        onLoadFailed(mAdId)
        configsGroup = AConfigsGroup(ConfigsGroup(), true)
        bannerListener?.onError("请求超时")
    }

    fun loadBannerByAdId(
        activity: Activity,
        container: ViewGroup,
        adId: String,
        listener: BannerListener? = null
    ) {
        bannerListener = listener
        this.mAdId = adId
        if (!NebulaeManager.isInitialized()) {
            listener?.onError("星云广告未初始化")
            return
        }
        // Unlike loadBanner, this method resets the maps only after these checks pass.
        if (mAdId.isEmpty()) {
            listener?.onError("未配置对应的广告ID")
            cancelTimer()
            return
        }
        val ratioMap = linkedMapOf<String, Int>()
        bannerShown = false
        mProviderConfigsGroup = linkedMapOf()
        mBannerId = linkedMapOf()
        mLoadSuccess = linkedMapOf()
        startRequestTimeout()


        AdConfigLoader.requestConfigs(mAdId) { response ->
            cancelRequestTimeout()
            if (isTimedOut()) {
                return@requestConfigs
            }
            if (response is ConfigsGroup) {
                configsGroup = AConfigsGroup(response, false)
                response.forEach { config ->

                    val provider = AdProviderRegistry.provider(config.sdk)
                    if (provider != null) {
                        ratioMap[config.sdk] = config.weight
                        mBannerId[config.sdk] = config.position
                        mProviderConfigsGroup[config.sdk] = provider
                    }

                }

                loadProviders(activity, "ad_banner", ratioMap, container, listener)
            } else {
                onLoadFailed(mAdId)
                configsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onError("请求失败:  $response")
            }
        }
    }

    /**
     * Second phase of a load: starts the load timeout, then either fails at once or starts one
     * launch per provider.
     */
    private fun loadProviders(
        activity: Activity,
        adAlias: String,
        ratioMap: LinkedHashMap<String, Int>,
        container: ViewGroup,
        listener: BannerListener? = null
    ) {
        startLoadTimeout()
        // No registered provider matched any config, so the load timer that was just started is
        // cancelled before failing.
        if (mProviderConfigsGroup.isEmpty()) {
            cancelTimer()
            onLoadFailed(mAdId)
            listener?.onError("没有分配任何广告")
            return
        }

        // Chooses one sdk by weight before any provider answers, so the relays can read the choice
        // through getSelectedSdk.
        selectedSdk = ProviderSorter.selectProvider("ad_banner", ratioMap) ?: ""
        for (entry in mProviderConfigsGroup.entries) {
            // Each provider loads inside a launch keyed by its sdk, and all of them load into the
            // same container.
            launch(entry.key) {
                requestProvider(
                    activity,
                    entry.key,
                    entry.value,
                    adAlias,
                    mBannerId[entry.key].toString(),
                    ratioMap,
                    container,
                    listener
                )
            }
        }
    }

    private fun requestProvider(
        activity: Activity,
        sdk: String,
        provider: BaseAdProvider,
        adAlias: String,
        bannerId: String,
        ratioMap: LinkedHashMap<String, Int>,
        container: ViewGroup,
        listener: BannerListener? = null
    ) {

        // The callback is bound before the load so that getListener returns it below.
        setAdListener(
            BannerLoadCallback(
                listener,
                this,
                sdk,
                provider,
                container,
                ratioMap,
                adAlias
            )
        )

        provider.loadBanner(activity, sdk, adAlias, bannerId, container, getListener() as BannerListener)

    }


    /** The request's state that its relays (BannerLoadCallback) read and set. */
    companion object {
        @JvmStatic
        fun getLoadSuccess(helper: BannerAdHelper): LinkedHashMap<String, BaseAdProvider> = helper.mLoadSuccess

        @JvmStatic
        fun getProviderConfigsGroup(helper: BannerAdHelper): LinkedHashMap<String, BaseAdProvider> = helper.mProviderConfigsGroup

        @JvmStatic
        fun getSelectedSdk(helper: BannerAdHelper): String = helper.selectedSdk

        @JvmStatic
        fun setSelectedSdk(helper: BannerAdHelper, sdk: String) {
            helper.selectedSdk = sdk
        }

        @JvmStatic
        fun isBannerShown(helper: BannerAdHelper): Boolean = helper.bannerShown

        @JvmStatic
        fun setBannerShown(helper: BannerAdHelper, shown: Boolean) {
            helper.bannerShown = shown
        }

        @JvmStatic
        fun getAdId(helper: BannerAdHelper): String = helper.mAdId

        /**
         * Throws if read before a config response or a timeout has set configsGroup, since the
         * field is lateinit.
         */
        @JvmStatic
        fun getConfigsGroup(helper: BannerAdHelper): AConfigsGroup = helper.configsGroup
    }
}
