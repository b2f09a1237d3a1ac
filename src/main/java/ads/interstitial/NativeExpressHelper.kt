/*
 * Loads native express ads for one ad slot. It fetches the slot's provider configs through
 * AdConfigLoader, keeps only the SDKs that AdProviderRegistry knows, then launches one request per
 * SDK. Each request gets a ForwardingExpressListener, which reads and writes this helper's state
 * (selectedSdk, tracker, delivered, the ad lists) through the companion's static accessors.
 * loadDefaultAds or loadAds must run first, because they create the lateinit maps that
 * loadProviders, clearAds and onTimeout use. The companion also renders and releases ads,
 * independent of any instance.
 */
package ads.interstitial

import android.app.Activity
import android.view.ViewGroup
import app.nebulae.repo.AdConfigLoader
import app.util.AdLogger
import app.util.ProviderSorter
import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.helper.BaseHelper
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.core.nebulae.model.bean.Tracker
import app.core.ads.render.nativead.NativeRendererFactory
import app.ad.AdConfigStore
import ads.config.AdProviderRegistry
import java.lang.ref.WeakReference

class NativeExpressHelper(activity: Activity) : BaseHelper() {

    /**
     * WeakReference does not keep the Activity alive, so requestAd needs it still reachable when a
     * provider request starts, or its !! throws.
     */
    private var mActivity: WeakReference<Activity> = WeakReference(activity)
    /**
     * Fixed key, passed to ProviderSorter and to every provider load, and exposed as getSortKey.
     */
    private var placementKey: String = "ad_native_express"
    /**
     * Set by each load method; loadDefaultAds reads it from AdConfigStore under
     * "ad_native_express", falling back to "".
     */
    private var adId: String = ""
    /**
     * Keyed by SDK name; only SDKs with a registered provider are entered, and loadProviders
     * launches one request per entry.
     */
    private lateinit var mProviderConfigsGroup: LinkedHashMap<String, BaseAdProvider>
    private lateinit var mNativeExpressId: LinkedHashMap<String, String>
    /**
     * Ads to request per SDK; a missing or non-positive value becomes defaultNumber in requestAd.
     */
    private lateinit var mNumber: LinkedHashMap<String, Int>
    /**
     * Config weights per SDK, used by ProviderSorter.selectProvider and handed to every relay.
     */
    private lateinit var mRatioMap: LinkedHashMap<String, Int>
    /**
     * Stays "" when the sorter returns null; relays may replace it through setSelectedSdk.
     */
    private var selectedSdk: String = ""
    private val defaultNumber = 1
     private lateinit var adListMap: LinkedHashMap<String, MutableList<NebulaeNativeAd>>
    // 广告池（支持多条广告）
     private lateinit var mAdList: ArrayList<NebulaeNativeAd>
    private var tracker: Tracker? = null
    // 标记是否已经开始请求广告
      private var delivered = false
    /**
     * Kept so that onTimeout, which gets no listener argument, can report the error.
     */
    private var listener: NativeExpressListener? = null
    /**
     * Built with false when configs arrive and with true after a failed or timed-out config
     * request; reading it before any of these throws UninitializedPropertyAccessException.
     */
    private lateinit var configsGroup: AConfigsGroup
    /**
     * ✅ 加载默认广告（根据 placementKey 查配置），使用 AdConfigLoader
     */
    fun loadDefaultAds(listener: NativeExpressListener? = null) {
        this.listener = listener
        adId = AdConfigStore.adIds()["ad_native_express"] ?: ""

        if(!NebulaeManager.isInitialized())
        {
            listener?.onError("星云广告未初始化")
            return
        }
        if(AdConfigStore.adIds()["ad_native_express"].isNullOrEmpty())
        {
            AdLogger.log("请添加信息流广告的广告位id")
            listener?.onError("信息流广告的广告位id为空")
            return
        }

        // The old mAdList is replaced without being passed to releaseAds; call clearAds first to
        // destroy the previous ads.
        tracker = null

        // 标记是否已经开始请求广告
        delivered = false
        mProviderConfigsGroup = linkedMapOf()
        mNativeExpressId = linkedMapOf()
        adListMap = linkedMapOf()
        mNumber = linkedMapOf()
        mRatioMap = linkedMapOf()
        mAdList = ArrayList()


        // 启动广告加载超时计时器
        startRequestTimeout()

        // 通过 AdConfigLoader 加载广告配置
       AdConfigLoader.loadConfigs(adId) { it->
           // 停止计时器
           cancelRequestTimeout()
           if(isTimedOut())
           {
               return@loadConfigs
           }
            if (it is ConfigsGroup) {
                 // 更新配置信息
                configsGroup = AConfigsGroup(it, false)
                // Configs whose SDK has no registered provider are skipped, and a repeated SDK
                // overwrites the earlier entry; for example, configs A(weight 3), B(weight 1) and
                // an unknown X leave only A and B in all four maps.
                for (config in it) {
                    val provider = AdProviderRegistry.provider(config.sdk)
                    if (provider != null) {
                         mRatioMap[config.sdk] = config.weight
                        mNumber[config.sdk] = config.number
                        mNativeExpressId[config.sdk] = config.position
                        mProviderConfigsGroup[config.sdk] = provider


                    }
                }


                // 启动广告加载
                loadProviders(listener = listener)
            } else {
                // 处理请求失败的情况
                onLoadFailed( adId)
                 configsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onError("请求失败")
            }
        }
    }


    /**
     * ✅ 按指定的广告 ID 加载广告
     */

    fun loadAds(adId: String, listener: NativeExpressListener? = null) {
          // Same flow as loadDefaultAds, but with a caller-supplied ID; an empty ID is rejected
          // before any state is reset.
          this.listener = listener
          this.adId = adId

        if(!NebulaeManager.isInitialized())
        {
             listener?.onError("星云广告未初始化")
            return
        }
        if(this.adId.isEmpty())
        {
            listener?.onError("未配置对应的广告ID")
            return
        }
           tracker = null

        // 标记是否已经开始请求广告
         delivered = false
        mProviderConfigsGroup = linkedMapOf()
        mNativeExpressId = linkedMapOf()
        adListMap = linkedMapOf()
        mNumber = linkedMapOf()
        mRatioMap = linkedMapOf()
        mAdList = ArrayList()


        // 启动广告加载超时计时器
        startRequestTimeout()

       AdConfigLoader.loadConfigs(this.adId) { it->
            cancelRequestTimeout()
               if(isTimedOut())
                {
                    return@loadConfigs
                }
           if (it is ConfigsGroup) {
                  // 更新配置信息
                configsGroup = AConfigsGroup(it, false)
                for (config in it) {
                    // Stored before the provider check, so this map can hold unregistered SDKs;
                    // loadProviders iterates only mProviderConfigsGroup, so those entries are
                    // never read.
                    mNativeExpressId[config.sdk] = config.position
                         val provider = AdProviderRegistry.provider(config.sdk)
                    if (provider != null) {
                        mRatioMap[config.sdk] = config.weight
                        mNumber[config.sdk] = config.number

                        mProviderConfigsGroup[config.sdk] = provider


                    }
                }


                // 启动广告加载
                 loadProviders(listener = listener)
            } else {
                // 处理请求失败的情况
                onLoadFailed( this.adId)
                 configsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onError("请求失败")
            }
        }
    }

    /**
     * An empty provider map fails at once. Otherwise one SDK is chosen by weight, yet every
     * registered provider is still launched; with A and B present, both requests run and
     * selectedSdk names just one of them.
     */
    private fun loadProviders(listener: NativeExpressListener? = null) {
        if (mProviderConfigsGroup.isEmpty()) {
            cancelTimer()
            onLoadFailed(adId)
            listener?.onError("没有分配任何广告")
            return
        }
        selectedSdk = ProviderSorter.selectProvider(placementKey, mRatioMap) ?: ""
        // Started only after selection, so the empty-provider path never arms this timer.
        startLoadTimeout()
        for ((key, provider) in mProviderConfigsGroup) {
            launch(key) {
                val ratioMap = mRatioMap
                // Never null here, because both load methods set mNativeExpressId for every SDK
                // they put in mProviderConfigsGroup.
                val nativeExpressId = mNativeExpressId[key]!!
                requestAd(
                    ratioMap = ratioMap,

                    key = key,
                    nativeExpressId = nativeExpressId,
                    provider = provider,
                    listener = listener
                )
            }
        }


    }

    // ✅ 真正执行广告请求
    private fun requestAd(
        ratioMap: LinkedHashMap<String, Int>,
        key: String,
        nativeExpressId: String,
        provider: BaseAdProvider,
        listener: NativeExpressListener? = null
    ) {
        // Example: number 0 in the config becomes 1, while 3 is passed on as 3.
        var number = mNumber[key] ?: 0

        if (number <= 0) {
            number = defaultNumber
        }

        // The relay is bound before the provider call, and the same object is then passed to
        // the provider through getListener().
        setAdListener(ForwardingExpressListener(listener, this, ratioMap, key))

        val activity = mActivity.get()!!
        // getListener() returns the relay that setAdListener just bound, so the cast holds.
        provider.loadNativeExpressAd(activity, key, placementKey, nativeExpressId, number, getListener() as NativeExpressListener)
    }
    /**
     * ✅ 清空广告列表
     */
    fun clearAds() {
        // Destroys each ad through its providers before dropping the list; calling this before any
        // load throws, because mAdList is lateinit.
        releaseAds(mAdList)
        mAdList.clear()

    }

    companion object NativeAdUtils {
        /**
         * Null, non-NebulaeNativeAd or null container returns without touching any view.
         */
        fun showAd(ad: Any?, itemView: ViewGroup?) {
            if (ad == null || ad !is NebulaeNativeAd) return
            if (itemView == null) return

            val rendererFactory = NativeRendererFactory()
            // The container is emptied before the validity check, so an invalid ad leaves it
            // blank.
            itemView.removeAllViews()
            val provider = AdProviderRegistry.provider(ad.adProviderType)
            if (provider?.isAdValid(ad.advertising) == true) {
                rendererFactory.create(ad.adProviderType)
                    .render(
                        type = ad.adProviderType,
                        ad = ad,
                        container = itemView
                    )
            }
        }

        fun releaseAd(ad: NebulaeNativeAd?) {
            if (ad == null) return

            // destroyAd is called on every registered provider, not only the one matching
            // ad.adProviderType; types without a provider are skipped.
            for ((type, _) in AdProviderRegistry.providerEntities()) {
                val provider = AdProviderRegistry.provider(type) ?: continue
                provider.destroyAd(ad.advertising)
            }
        }

        fun releaseAds(ads: List<NebulaeNativeAd>?) {
            // A null or empty list does nothing.
            if (ads.isNullOrEmpty()) return
            for (ad in ads) {
                releaseAd(ad)
            }
        }

        /** The request's state that its relays (ForwardingExpressListener) read and set. */
        @JvmStatic
        fun getSelectedSdk(helper: NativeExpressHelper): String = helper.selectedSdk

        @JvmStatic
        fun setSelectedSdk(helper: NativeExpressHelper, sdk: String) {
            helper.selectedSdk = sdk
        }

        @JvmStatic
        fun getAdList(helper: NativeExpressHelper): ArrayList<NebulaeNativeAd> = helper.mAdList

        @JvmStatic
        fun getConfigsGroup(helper: NativeExpressHelper): AConfigsGroup = helper.configsGroup

        @JvmStatic
        fun getTracker(helper: NativeExpressHelper): Tracker? = helper.tracker

        @JvmStatic
        fun setTracker(helper: NativeExpressHelper, tracker: Tracker?) {
            helper.tracker = tracker
        }

        /**
         * Like the other map and list getters, this throws if no load has run yet.
         */
        @JvmStatic
        fun getProviders(helper: NativeExpressHelper): LinkedHashMap<String, BaseAdProvider> = helper.mProviderConfigsGroup

        @JvmStatic
        fun getAdListMap(helper: NativeExpressHelper): LinkedHashMap<String, MutableList<NebulaeNativeAd>> = helper.adListMap

        @JvmStatic
        fun getAdId(helper: NativeExpressHelper): String = helper.adId

        @JvmStatic
        fun getSortKey(helper: NativeExpressHelper): String = helper.placementKey

        @JvmStatic
        fun isDelivered(helper: NativeExpressHelper): Boolean = helper.delivered

        @JvmStatic
        fun setDelivered(helper: NativeExpressHelper, delivered: Boolean) {
            helper.delivered = delivered
        }


    }
    /**
     * After a timeout the config is marked as failed, the same as a failed config request, and
     * the caller hears of the timeout.
     */
    override fun onTimeout() {
        // The base handling runs first, so a config result arriving later sees isTimedOut and
        // returns without touching this state.
        super.onTimeout()
         onLoadFailed(adId)
         configsGroup = AConfigsGroup(ConfigsGroup(), true)
        listener?.onError("请求超时")
    }

}
