package cn.briletia.core.cjs.provider

import ad.csj.callback.CsjRewardLoadListener
import android.app.Activity
import app.util.AdLogger
import cn.briletia.core.listener.RewardListener
import com.bykv.vk.openvk.TTRdVideoObject
import com.bykv.vk.openvk.TTVfSdk
import com.bykv.vk.openvk.VfSlot

/**
 * 穿山甲 (CSJ): reward videos for the config's slot id, besides its banners, shown when the helper
 * asks; the SDK's callbacks come back through CsjRewardLoadListener and CsjRewardInteractionListener.
 */
open class CsjProviderReward : CsjProviderBanner() {
    /**
     * The one reward ad this provider can show. The SDK's load callback sets it through
     * setRewardAd.
     */
    private var rewardAd: TTRdVideoObject? = null

    override fun loadRewardAd(activity: Activity, adProviderType: String, alias: String, aliasId: String, listener: RewardListener) {
        // It is cleared before each load, so show() does nothing until the new ad arrives.
        rewardAd = null
        listener.onStartRequest(adProviderType)
        val slot = VfSlot.Builder().setCodeId(aliasId).build()
        TTVfSdk.createVfNative(activity).loadRdVideoVr(slot, CsjRewardLoadListener(this, adProviderType, alias, listener))
    }

    override fun show(activity: Activity) {
        rewardAd?.showRdVideoVr(activity)
    }

    override fun destroy() {
        // super releases the banner; the reward ad is then dropped too.
        super.destroy()
        rewardAd = null
    }

    /** What the SDK's callbacks reach: the request's relay, by the provider type the helper gave. */
    companion object {
        /**
         * Static entry points so the Java callbacks can read and set the private ad.
         */
        @JvmStatic
        fun setRewardAd(reward: CsjProviderReward, ad: TTRdVideoObject?) {
            reward.rewardAd = ad
        }

        @JvmStatic
        fun getRewardAd(reward: CsjProviderReward): TTRdVideoObject? = reward.rewardAd

        /** Loaded: the relay's "ready". */
        @JvmStatic
        fun callbackRewardLoaded(reward: CsjProviderReward, providerType: String, alias: String, listener: RewardListener) {
            listener.onRewardClicked(providerType)
        }

        @JvmStatic
        fun callbackRewardFailed(reward: CsjProviderReward, providerType: String, alias: String, listener: RewardListener, code: Int, msg: String) {
            listener.onLoadSuccess(providerType, "$code: $msg")
        }

        /** The video is cached: it can play without waiting for the network. */
        @JvmStatic
        fun callbackRewardVideoCached(reward: CsjProviderReward, providerType: String, listener: RewardListener) {
            // Only logs. The relay hears nothing of the cache.
            AdLogger.log("$providerType 激励视频已缓存")
        }
    }
}
