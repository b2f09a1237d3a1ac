/*
 * Handles the callbacks of one provider in a banner load that races several providers, and decides
 * through BannerAdHelper which loaded provider gets shown and what result is reported. onAdLoaded
 * records a loaded provider and shows it when it is the helper's selected SDK. onLoadSuccess drops
 * one provider from the round and onError ends the round; where a provider has already loaded,
 * either may re-rank with ProviderSorter and show the new choice. The other callbacks report
 * per-event statistics only for the selected SDK, and some of them also forward to the outer
 * listener. All methods read and write the helper's shared state, so that state must be set before
 * any callback arrives.
 */
package ads.interstitial;

import android.view.ViewGroup;

import app.util.AdLogger;
import app.util.ProviderSorter;

import cn.briletia.core.base.provider.BaseAdProvider;
import cn.briletia.core.base.provider.IAdProvider;
import cn.briletia.core.helper.BaseHelper;
import cn.briletia.core.listener.BannerListener;
import cn.briletia.core.listener.BaseListener;
import cn.briletia.core.nebulae.model.bean.AConfigsGroup;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Listener for one provider's request within a banner load that races several providers.
 * providerType is the provider this callback was created for, and the helper's selected SDK names the
 * currently preferred provider. Loaded providers are kept in the helper's success map, and a
 * provider's entry leaves the helper's config group once it reports. At most one banner is shown
 * per load: every show path first checks the helper's bannerShown flag and sets it to true
 * before showing.
 */
public final class BannerLoadCallback implements BannerListener {
    /**
     * Per-provider config values for this load, keyed by provider name. It is the input to
     * removeProvider, retainProviders and the sorter, and onError empties it when nothing has
     * loaded.
     */
    public final LinkedHashMap<String, Integer> pendingConfigs;
    /**
     * The provider this callback listens to; onAdLoaded stores it in the success map and shows it
     * when its name is the selected SDK.
     */
    public final BaseAdProvider provider;
    public final String providerType;
    /**
     * Outer listener that receives forwarded events; it may be null, so each use checks it first.
     */
    public final BannerListener listener;
    /**
     * Container passed to showAd for whichever provider ends up shown, including one picked by
     * onError or onLoadSuccess.
     */
    public final ViewGroup container;
    public final BannerAdHelper helper;
    /**
     * Key handed to ProviderSorter.selectProvider whenever the selection has to be recomputed.
     */
    public final String sortKey;

    public BannerLoadCallback(BannerListener listener, BannerAdHelper helper, String providerType, BaseAdProvider provider, ViewGroup container, LinkedHashMap<String, Integer> pendingConfigs, String sortKey) {
        this.listener = listener;
        this.helper = helper;
        this.providerType = providerType;
        this.provider = provider;
        this.container = container;
        this.pendingConfigs = pendingConfigs;
        this.sortKey = sortKey;
    }

    /**
     * Records a finished load and shows it if it is the selected provider; nothing happens once
     * the helper reports a timeout. Example: A is selected and B loads first, so B enters the
     * success map, leaves the config group and a status-1 result is reported without showing; then
     * A loads and is shown and reported. If a banner was already shown when A arrives, the method
     * returns before reporting.
     */
    @Override
    public void onAdLoaded(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        if (!this.helper.isTimedOut()) {
            // Stores only when the reported name matches the provider this callback was built for,
            // so the success map never pairs a name with another provider's object.
            if (Intrinsics.areEqual(this.providerType, providerType)) {
                Map mLoadSuccess = BannerAdHelper.getLoadSuccess(this.helper);
                if (mLoadSuccess != null) {
                    mLoadSuccess.put(providerType, this.provider);
                } else {
                    // Each helper field read in this class must already be set; a null value
                    // throws UninitializedPropertyAccessException instead of letting the method go
                    // on.
                    Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccess");
                    throw null;
                }
            }
            LinkedHashMap mProviderConfigsGroup = BannerAdHelper.getProviderConfigsGroup(this.helper);
            if (mProviderConfigsGroup != null) {
                // Removal uses the reported name, even when it differs from this callback's
                // providerType.
                mProviderConfigsGroup.remove(providerType);
                AdLogger.INSTANCE.log(providerType + ":       " + BannerAdHelper.getSelectedSdk(this.helper));
                if (Intrinsics.areEqual(providerType, BannerAdHelper.getSelectedSdk(this.helper))) {
                    // The preferred provider loaded: show it unless a banner is already shown
                    if (!BannerAdHelper.isBannerShown(this.helper)) {
                        // The timer is cancelled and the flag set before showAd, so a callback
                        // that arrives during the show sees bannerShown and skips its own show.
                        this.helper.cancelTimer();
                        BannerAdHelper.setBannerShown(this.helper, true);
                        AdLogger.INSTANCE.log("onAdLoaded  " + providerType + "   " + BannerAdHelper.getSelectedSdk(this.helper));
                        this.provider.showAd(this.container);
                        if (this.listener != null) {
                            this.listener.onAdLoaded(providerType);
                        }
                    } else {
                        return;
                    }
                }
                // Reached after the selected provider is shown and also for a non-selected
                // provider that loaded; both cases report status 1 with the full pendingConfigs.
                String adId = BannerAdHelper.getAdId(this.helper);
                if (adId != null) {
                    AConfigsGroup mConfigsGroup = BannerAdHelper.getConfigsGroup(this.helper);
                    if (mConfigsGroup != null) {
                        String adAlias = BannerAdHelper.getSelectedSdk(this.helper);
                        LinkedHashMap mProviderConfigsGroup2 = BannerAdHelper.getProviderConfigsGroup(this.helper);
                        if (mProviderConfigsGroup2 != null) {
                            this.helper.reportLoadResult(adId, 1, mConfigsGroup, adAlias, this.pendingConfigs, mProviderConfigsGroup2);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdId");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                throw null;
            }
        }
    }

    /**
     * Forwards renders of any provider to the listener, but reports RENDER only for the selected
     * SDK, so renders of providers that were not chosen are not counted.
     */
    @Override
    public void onRendered(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        if (this.listener != null) {
            this.listener.onRendered(providerType);
        }
        if (Intrinsics.areEqual(providerType, BannerAdHelper.getSelectedSdk(this.helper))) {
            AConfigsGroup mConfigsGroup = BannerAdHelper.getConfigsGroup(this.helper);
            if (mConfigsGroup != null) {
                this.helper.reportEvent(mConfigsGroup, BannerAdHelper.getSelectedSdk(this.helper), BaseHelper.Events.RENDER);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                throw null;
            }
        }
    }

    /**
     * Forwarded only; no event is reported for a failed render.
     */
    @Override
    public void onRenderFailed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        if (this.listener != null) {
            this.listener.onRenderFailed(providerType);
        }
    }

    /**
     * Also called by onError and onLoadSuccess right after they switch the selection, so the
     * listener sees onShown and SHOW is reported for the newly selected provider.
     */
    @Override
    public void onShown(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        if (this.listener != null) {
            this.listener.onShown(providerType);
        }
        AdLogger.INSTANCE.log(providerType + "   " + BannerAdHelper.getSelectedSdk(this.helper));
        if (Intrinsics.areEqual(providerType, BannerAdHelper.getSelectedSdk(this.helper))) {
            AConfigsGroup mConfigsGroup = BannerAdHelper.getConfigsGroup(this.helper);
            if (mConfigsGroup != null) {
                this.helper.reportEvent(mConfigsGroup, BannerAdHelper.getSelectedSdk(this.helper), BaseHelper.Events.SHOW);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                throw null;
            }
        }
    }

    /**
     * Forwarded only; closing reports no event.
     */
    @Override
    public void onClosed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        if (this.listener != null) {
            this.listener.onClosed(providerType);
        }
    }

    /**
     * Ends the round. The whole config group is cleared first, so no provider stays pending. If at
     * least one provider has loaded, the best of them is shown and status 1 is reported. Otherwise
     * pendingConfigs is emptied, status 0 is reported and the error goes to the listener.
     */
    @Override
    public void onError(@Nullable String errorMsg) {
        LinkedHashMap mProviderConfigsGroup = BannerAdHelper.getProviderConfigsGroup(this.helper);
        if (mProviderConfigsGroup != null) {
            mProviderConfigsGroup.clear();
            Map mLoadSuccess = BannerAdHelper.getLoadSuccess(this.helper);
            if (mLoadSuccess != null) {
                if (!mLoadSuccess.isEmpty()) {
                    // Show the best of the providers that did load
                    LinkedHashMap<String, BaseAdProvider> mLoadSuccess2 = BannerAdHelper.getLoadSuccess(this.helper);
                    if (mLoadSuccess2 != null) {
                        Set keys = mLoadSuccess2.keySet();
                        Intrinsics.checkNotNullExpressionValue(keys, "mLoadSuccess.keys");
                        // The loaded names are copied into a list and passed with pendingConfigs
                        // to retainProviders; the map it returns is what gets ranked and later
                        // reported.
                        LinkedHashMap<String, Integer> loadedConfigs = this.helper.retainProviders(this.pendingConfigs, new ArrayList<>(keys));
                        String selectedAlias = ProviderSorter.INSTANCE.selectProvider(this.sortKey, loadedConfigs);
                        // A null choice is stored as an empty name, and the success map lookup
                        // below then uses that empty name.
                        BannerAdHelper.setSelectedSdk(this.helper, selectedAlias != null ? selectedAlias : "");
                        LinkedHashMap<String, BaseAdProvider> mLoadSuccess3 = BannerAdHelper.getLoadSuccess(this.helper);
                        if (mLoadSuccess3 != null) {
                            IAdProvider bannerProvider = mLoadSuccess3.get(BannerAdHelper.getSelectedSdk(this.helper));
                            // The flag is only checked here; it is set just below, after showAd
                            // has run.
                            if (bannerProvider != null && !BannerAdHelper.isBannerShown(this.helper)) {
                                bannerProvider.showAd(this.container);
                            }
                            // Marks the banner shown, then announces the selected name through
                            // onShown and onAdLoaded; the report that follows uses status 1 with
                            // the filtered loadedConfigs.
                            if (!BannerAdHelper.isBannerShown(this.helper)) {
                                BannerAdHelper.setBannerShown(this.helper, true);
                                onShown(BannerAdHelper.getSelectedSdk(this.helper));
                                if (this.listener != null) {
                                    this.listener.onAdLoaded(BannerAdHelper.getSelectedSdk(this.helper));
                                }
                                String adId = BannerAdHelper.getAdId(this.helper);
                                if (adId != null) {
                                    AConfigsGroup mConfigsGroup = BannerAdHelper.getConfigsGroup(this.helper);
                                    if (mConfigsGroup != null) {
                                        String adAlias = BannerAdHelper.getSelectedSdk(this.helper);
                                        LinkedHashMap mProviderConfigsGroup2 = BannerAdHelper.getProviderConfigsGroup(this.helper);
                                        if (mProviderConfigsGroup2 != null) {
                                            this.helper.reportLoadResult(adId, 1, mConfigsGroup, adAlias, loadedConfigs, mProviderConfigsGroup2);
                                            return;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mAdId");
                                    throw null;
                                }
                            } else {
                                return;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccess");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccess");
                        throw null;
                    }
                } else {
                    // No provider loaded, so pendingConfigs is emptied before reporting and the
                    // status-0 report carries an empty map.
                    this.pendingConfigs.clear();
                    String adId2 = BannerAdHelper.getAdId(this.helper);
                    if (adId2 != null) {
                        AConfigsGroup mConfigsGroup2 = BannerAdHelper.getConfigsGroup(this.helper);
                        if (mConfigsGroup2 != null) {
                            String adAlias2 = BannerAdHelper.getSelectedSdk(this.helper);
                            LinkedHashMap mProviderConfigsGroup3 = BannerAdHelper.getProviderConfigsGroup(this.helper);
                            if (mProviderConfigsGroup3 != null) {
                                this.helper.reportLoadResult(adId2, 0, mConfigsGroup2, adAlias2, this.pendingConfigs, mProviderConfigsGroup3);
                                if (this.listener != null) {
                                    this.listener.onError(errorMsg);
                                    return;
                                }
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mAdId");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccess");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
            throw null;
        }
    }

    /**
     * Runs the interface's default handling instead of the outer listener, so the listener is not
     * told of exposures; EXPOSURE is reported only for the selected SDK.
     */
    @Override
    public void onExposed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        BannerListener.DefaultImpls.onExposed(this, providerType);
        if (Intrinsics.areEqual(providerType, BannerAdHelper.getSelectedSdk(this.helper))) {
            AConfigsGroup mConfigsGroup = BannerAdHelper.getConfigsGroup(this.helper);
            if (mConfigsGroup != null) {
                this.helper.reportEvent(mConfigsGroup, BannerAdHelper.getSelectedSdk(this.helper), BaseHelper.Events.EXPOSURE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                throw null;
            }
        }
    }

    /**
     * Same pattern as onExposed: default handling, then FINISH is reported only for the selected
     * SDK.
     */
    @Override
    public void onFinished(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        BannerListener.DefaultImpls.onFinished(this, providerType);
        if (Intrinsics.areEqual(providerType, BannerAdHelper.getSelectedSdk(this.helper))) {
            AConfigsGroup mConfigsGroup = BannerAdHelper.getConfigsGroup(this.helper);
            if (mConfigsGroup != null) {
                this.helper.reportEvent(mConfigsGroup, BannerAdHelper.getSelectedSdk(this.helper), BaseHelper.Events.FINISH);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                throw null;
            }
        }
    }

    /**
     * Handles one provider dropping out of the round and is ignored after a timeout. The event is
     * forwarded, the provider leaves the config group and pendingConfigs, and what remains decides
     * the outcome.
     */
    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String errorMsg) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        if (!this.helper.isTimedOut()) {
            if (this.listener != null) {
                this.listener.onLoadSuccess(providerType, errorMsg);
            }
            LinkedHashMap mProviderConfigsGroup = BannerAdHelper.getProviderConfigsGroup(this.helper);
            if (mProviderConfigsGroup != null) {
                // This removes this callback's own providerType, while removeProvider below uses
                // the reported name.
                mProviderConfigsGroup.remove(this.providerType);
                // The returned map, not pendingConfigs, is what the reports below use.
                LinkedHashMap<String, Integer> remainingConfigs = this.helper.removeProvider(this.pendingConfigs, providerType);
                // The last pending provider is gone: the timer is cancelled, status 0 is reported
                // with the empty remaining map, and errorMsg reaches the listener as onError.
                if (remainingConfigs.size() == 0) {
                    this.helper.cancelTimer();
                    String adId = BannerAdHelper.getAdId(this.helper);
                    if (adId != null) {
                        AConfigsGroup mConfigsGroup = BannerAdHelper.getConfigsGroup(this.helper);
                        if (mConfigsGroup != null) {
                            String adAlias = BannerAdHelper.getSelectedSdk(this.helper);
                            LinkedHashMap mProviderConfigsGroup2 = BannerAdHelper.getProviderConfigsGroup(this.helper);
                            if (mProviderConfigsGroup2 != null) {
                                this.helper.reportLoadResult(adId, 0, mConfigsGroup, adAlias, remainingConfigs, mProviderConfigsGroup2);
                                if (this.listener != null) {
                                    this.listener.onError(errorMsg);
                                    return;
                                }
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mAdId");
                    throw null;
                } else {
                    // Example: pending holds A, B and C, and A is selected; A reports here, so B
                    // and C remain and the sorter picks, say, B. If B is already in the success
                    // map, it is shown now. If it is not, B simply becomes selected, and its later
                    // onAdLoaded shows it, since that method shows only the selected provider.
                    if (Intrinsics.areEqual(BannerAdHelper.getSelectedSdk(this.helper), providerType)) {
                        // The preferred provider is gone: pick the next one and show it if it has already loaded
                        String selectedAlias = ProviderSorter.INSTANCE.selectProvider(this.sortKey, remainingConfigs);
                        if (selectedAlias == null) {
                            selectedAlias = "";
                        }
                        BannerAdHelper.setSelectedSdk(this.helper, selectedAlias);
                        LinkedHashMap mLoadSuccess = BannerAdHelper.getLoadSuccess(this.helper);
                        if (mLoadSuccess == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccess");
                            throw null;
                        } else if (mLoadSuccess.get(BannerAdHelper.getSelectedSdk(this.helper)) != null) {
                            LinkedHashMap<String, BaseAdProvider> mLoadSuccess2 = BannerAdHelper.getLoadSuccess(this.helper);
                            if (mLoadSuccess2 != null) {
                                IAdProvider bannerProvider = mLoadSuccess2.get(BannerAdHelper.getSelectedSdk(this.helper));
                                // The timer is cancelled as soon as the new choice is found
                                // loaded, even if a banner was already shown and the method
                                // returns below without reporting.
                                this.helper.cancelTimer();
                                if (!BannerAdHelper.isBannerShown(this.helper)) {
                                    BannerAdHelper.setBannerShown(this.helper, true);
                                    onShown(BannerAdHelper.getSelectedSdk(this.helper));
                                    if (bannerProvider != null) {
                                        bannerProvider.showAd(this.container);
                                    }
                                    if (this.listener != null) {
                                        this.listener.onAdLoaded(BannerAdHelper.getSelectedSdk(this.helper));
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccess");
                                throw null;
                            }
                        }
                    }
                    // Reached while other providers are still pending, whether or not the
                    // selection changed; reports status 1 with the remaining map.
                    String adId2 = BannerAdHelper.getAdId(this.helper);
                    if (adId2 != null) {
                        AConfigsGroup mConfigsGroup2 = BannerAdHelper.getConfigsGroup(this.helper);
                        if (mConfigsGroup2 != null) {
                            String adAlias2 = BannerAdHelper.getSelectedSdk(this.helper);
                            LinkedHashMap mProviderConfigsGroup3 = BannerAdHelper.getProviderConfigsGroup(this.helper);
                            if (mProviderConfigsGroup3 != null) {
                                this.helper.reportLoadResult(adId2, 1, mConfigsGroup2, adAlias2, remainingConfigs, mProviderConfigsGroup3);
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mAdId");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                throw null;
            }
        }
    }

    /**
     * Default handling, then SKIP is reported only for the selected SDK; the outer listener is not
     * called.
     */
    @Override
    public void onSkipped(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        BannerListener.DefaultImpls.onSkipped(this, providerType);
        if (Intrinsics.areEqual(providerType, BannerAdHelper.getSelectedSdk(this.helper))) {
            AConfigsGroup mConfigsGroup = BannerAdHelper.getConfigsGroup(this.helper);
            if (mConfigsGroup != null) {
                this.helper.reportEvent(mConfigsGroup, BannerAdHelper.getSelectedSdk(this.helper), BaseHelper.Events.SKIP);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                throw null;
            }
        }
    }

    /**
     * Default handling, then CLICK is reported only for the selected SDK; the outer listener is
     * not called.
     */
    @Override
    public void onClicked(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        BannerListener.DefaultImpls.onClicked(this, providerType);
        if (Intrinsics.areEqual(providerType, BannerAdHelper.getSelectedSdk(this.helper))) {
            AConfigsGroup mConfigsGroup = BannerAdHelper.getConfigsGroup(this.helper);
            if (mConfigsGroup != null) {
                this.helper.reportEvent(mConfigsGroup, BannerAdHelper.getSelectedSdk(this.helper), BaseHelper.Events.CLICK);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                throw null;
            }
        }
    }

    /**
     * Default handling, then REQUEST is reported only for the selected SDK; the outer listener is
     * not called.
     */
    @Override
    public void onStartRequest(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        BannerListener.DefaultImpls.onStartRequest(this, providerType);
        if (Intrinsics.areEqual(providerType, BannerAdHelper.getSelectedSdk(this.helper))) {
            AConfigsGroup mConfigsGroup = BannerAdHelper.getConfigsGroup(this.helper);
            if (mConfigsGroup != null) {
                this.helper.reportEvent(mConfigsGroup, BannerAdHelper.getSelectedSdk(this.helper), BaseHelper.Events.REQUEST);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                throw null;
            }
        }
    }
}
