package cn.briletia.core.base.provider

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import cn.briletia.core.listener.BannerListener
import cn.briletia.core.listener.BaseListener
import cn.briletia.core.listener.InterListener
import cn.briletia.core.listener.NativeExpressListener
import cn.briletia.core.listener.RewardListener
import cn.briletia.core.listener.SplashListener

/**
 * One provider per SDK serves every ad type. A type the SDK does not serve fails at once, so the
 * helper falls back to another provider instead of waiting for its timeout.
 */
abstract class BaseAdProvider : IAdProvider {

    /**
     * Every load defaults to unsupported, which answers the listener at once. A provider overrides
     * only the types its SDK serves.
     */
    open fun loadSplashAd(activity: Activity, adProviderType: String, alias: String, aliasId: String, listener: SplashListener) {
        unsupported(adProviderType, listener)
    }

    /**
     * Show hooks default to no-ops, so calling one on a provider without that ad does nothing.
     */
    open fun showSplashAd(container: ViewGroup) {}

    open fun loadInterAd(activity: Activity, adProviderType: String, alias: String, aliasId: String, listener: InterListener) {
        unsupported(adProviderType, listener)
    }

    open fun show(activity: Activity) {}

    open fun loadBanner(
        activity: Activity,
        adProviderType: String,
        alias: String,
        aliasId: String,
        container: ViewGroup,
        listener: BannerListener
    ) {
        unsupported(adProviderType, listener)
    }

    override fun showAd(container: ViewGroup) {}

    open fun loadRewardAd(activity: Activity, adProviderType: String, alias: String, aliasId: String, listener: RewardListener) {
        unsupported(adProviderType, listener)
    }

    /** Loads a reward ad that the relay shows as soon as it is ready. */
    open fun loadAndShowRewardAd(activity: Activity, adProviderType: String, alias: String, aliasId: String, listener: RewardListener) {
        loadRewardAd(activity, adProviderType, alias, aliasId, listener)
    }

    /** Shows a loaded ad's view as the container's only child. */
    protected fun placeIn(container: ViewGroup, view: View?) {
        // A null view leaves the container untouched. Detaching first is required, because addView
        // throws for a view that still has a parent.
        view ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view)
    }

    open fun loadNativeExpressAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        aliasId: String,
        count: Int,
        listener: NativeExpressListener
    ) {
        unsupported(adProviderType, listener)
    }

    /** Whether a feed ad is one of this provider's and can still be drawn. */
    open fun isAdValid(advertising: Any?): Boolean = false

    /** The view of an SDK's express feed ad, which draws itself. */
    open fun expressView(advertising: Any?): View? = null

    /** Frees a feed ad of this provider's; others are left alone. */
    open fun destroyAd(advertising: Any?) {}

    open fun destroy() {}

    /** A provider's failure reaches the relay as onLoadSuccess(type, msg). */
    protected fun unsupported(adProviderType: String, listener: BaseListener) {
        listener.onLoadSuccess(adProviderType, "$adProviderType 不支持该广告类型")
    }

    /**
     * Only the provider type reaches the listener.
     */
    protected fun callbackBannerStartRequest(adProviderType: String, alias: String, listener: BannerListener) {
        listener.onStartRequest(adProviderType)
    }

    protected fun callbackBannerLoaded(adProviderType: String, alias: String, listener: BannerListener) {
        listener.onAdLoaded(adProviderType)
    }

    protected fun callbackFullVideoStartRequest(adProviderType: String, alias: String, listener: InterListener) {
        listener.onStartRequest(adProviderType)
    }
}
