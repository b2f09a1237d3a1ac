/*
 * Relays one ad provider's native express callbacks to a downstream listener, keeping the loading
 * state on a shared NativeExpressHelper up to date. Load outcomes come in through onAdLoaded,
 * onLoadSuccess (which carries an error message and drops the provider) and onError. Each of these
 * removes finished providers, may pick a new selected provider with ProviderSorter, copies that
 * provider's ads into the helper's ad list, attaches trackers from the matching AdConfig, and
 * reports a load result. Every delivering path checks and then sets the helper's delivered flag,
 * so once one path has delivered, the others skip delivery. Exposure, click, skip, finish and
 * request callbacks report events through helper.reportEvent.
 */
package ads.interstitial;

import cn.briletia.core.base.provider.BaseAdProvider;
import cn.briletia.core.config.AdProviderType;
import cn.briletia.core.helper.BaseHelper;
import cn.briletia.core.listener.BaseListener;
import cn.briletia.core.listener.NativeExpressListener;
import cn.briletia.core.nebulae.model.bean.AConfigsGroup;
import cn.briletia.core.nebulae.model.bean.AdConfig;
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd;
import cn.briletia.core.nebulae.model.bean.Tracker;

import com.qq.e.comm.util.AdError;

import app.util.ProviderSorter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps another NativeExpressListener for a single provider and keeps the shared
 * NativeExpressHelper state in step with each callback. The selected provider, ad list,
 * per-provider results, pending providers and tracker all live on the helper, so every instance
 * made for the same helper reads and writes the same state.
 */
public final class ForwardingExpressListener implements NativeExpressListener {

    /**
     * Downstream receiver. It may be null: every forward is guarded, and the helper's state is
     * still updated when there is no listener.
     */
    public final NativeExpressListener listener;
    /**
     * Shared state holder. Its accessors return null until it is set up, and each read here then
     * throws an uninitialized-property exception, so the helper must be initialised before any
     * callback arrives.
     */
    public final NativeExpressHelper helper;

    /**
     * Map from provider type to an integer, handed to helper.retainProviders,
     * helper.removeProvider and ProviderSorter.selectProvider to choose among providers. onError
     * clears it in place when no provider has stored results.
     */
    public final LinkedHashMap<String, Integer> providerConfigs;

    /**
     * The provider this instance listens for. Only results whose providerType equals it are stored
     * in the helper's per-provider success map.
     */
    public final String providerType;

    /**
     * Stores the four collaborators as given, without copying or checking them. The caller builds
     * one instance per provider, all sharing the same helper.
     */
    public ForwardingExpressListener(NativeExpressListener listener, NativeExpressHelper helper, LinkedHashMap<String, Integer> providerConfigs, String providerType) {
        this.listener = listener;
        this.helper = helper;
        this.providerConfigs = providerConfigs;
        this.providerType = providerType;
    }

    /**
     * This and the other video lifecycle callbacks only call NativeExpressListener.DefaultImpls
     * with this instance. They don't call listener or touch the helper directly.
     */
    @Override
    public void onAdVideoError(@NotNull String providerType, @NotNull AdError adError, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onAdVideoError(this, providerType, adError, ad);
    }

    @Override
    public void onAdVideoLoading(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onAdVideoLoading(this, providerType, ad);
    }

    /**
     * Forwards the close for any provider, without checking the selected provider and without
     * reporting an event.
     */
    @Override
    public void onClosed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        if (this.listener != null) {
            this.listener.onClosed(providerType);
        }
    }

    /**
     * Forwards the click and reports a CLICK event with the clicked ad's own tracker, found
     * through the helper's ad list, rather than the tracker stored by onAdExposed.
     */
    @Override
    public void onAdClicked(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Clicks from any provider other than the helper's selected one are ignored entirely: they
        // are neither forwarded nor reported.
        if (Intrinsics.areEqual(providerType, NativeExpressHelper.getSelectedSdk(this.helper))) {
            if (this.listener != null) {
                this.listener.onAdClicked(providerType, ad);
            }
            // The helper's ad list holds only ads that were already delivered, so a click on an ad
            // that never went through a delivering path finds no match.
            Iterable<NebulaeNativeAd> adList = NativeExpressHelper.getAdList(this.helper);
            if (adList != null) {
                NebulaeNativeAd nativeAd = null;
                Tracker tracker = null;
                // Look up the loaded ad with the same advertising as the reported one
                for (NebulaeNativeAd nextItem : adList) {
                    // The first ad whose advertising equals the reported one wins. When the
                    // reported ad is null, the match is the first loaded ad whose advertising is
                    // null. When nothing matches, nativeAd stays null.
                    if (Intrinsics.areEqual(ad == null ? null : ad.getAdvertising(), nextItem.getAdvertising())) {
                        nativeAd = nextItem;
                        break;
                    }
                }
                AConfigsGroup configsGroup = NativeExpressHelper.getConfigsGroup(this.helper);
                if (configsGroup != null) {
                    String selectedSdk = NativeExpressHelper.getSelectedSdk(this.helper);
                    if (nativeAd != null) {
                        tracker = nativeAd.getTracker();
                    }
                    // With no matching ad, tracker is still null at this point, so the CLICK event
                    // is reported without a tracker.
                    this.helper.reportEvent(configsGroup, selectedSdk, BaseHelper.Events.CLICK, tracker);
                    return;
                }
                // The uninitialized-property throws mirror Kotlin lateinit fields. They are
                // reached when the helper's state was never set up before the callback arrived.
                Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mAdList");
            throw null;
        }
    }

    @Override
    public void onAdVideoCached(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onAdVideoCached(this, providerType, ad);
    }

    /**
     * Forwards the exposure and reports an EXPOSURE event. Unlike onAdClicked, this does not check
     * providerType against the selected provider.
     */
    @Override
    public void onAdExposed(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        if (this.listener != null) {
            this.listener.onAdExposed(providerType, ad);
        }
        // Unlike onAdClicked, this is not filtered on the selected provider. Any provider's event
        // stores a tracker on the helper, and the later onClicked, onFinished, onExposed, onSkipped
        // and onStartRequest reports then reuse that stored tracker.
        Iterable<NebulaeNativeAd> adList = NativeExpressHelper.getAdList(this.helper);
        if (adList != null) {
            NebulaeNativeAd nativeAd = null;
            Tracker tracker = null;
            // Look up the loaded ad with the same advertising as the reported one
            for (NebulaeNativeAd nextItem : adList) {
                if (Intrinsics.areEqual(ad == null ? null : ad.getAdvertising(), nextItem.getAdvertising())) {
                    nativeAd = nextItem;
                    break;
                }
            }
            // The stored tracker is overwritten on every exposure. When no loaded ad matches, it
            // becomes null, and later reports from onClicked and the others then carry no tracker.
            NativeExpressHelper.setTracker(this.helper, nativeAd == null ? null : nativeAd.getTracker());
            AConfigsGroup configsGroup = NativeExpressHelper.getConfigsGroup(this.helper);
            if (configsGroup != null) {
                String selectedSdk = NativeExpressHelper.getSelectedSdk(this.helper);
                if (nativeAd != null) {
                    tracker = nativeAd.getTracker();
                }
                // The tracker passed here is the same one just stored on the helper.
                this.helper.reportEvent(configsGroup, selectedSdk, BaseHelper.Events.EXPOSURE, tracker);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdList");
        throw null;
    }

    @Override
    public void onAdVideoStart(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onAdVideoStart(this, providerType, ad);
    }

    /**
     * Forwards only; no event is reported and helper state is not read.
     */
    @Override
    public void onVideoProgressReached(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        if (this.listener != null) {
            this.listener.onVideoProgressReached(providerType, ad);
        }
    }

    @Override
    public void onAdVideoPause(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onAdVideoPause(this, providerType, ad);
    }

    @Override
    public void onAdVideoComplete(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onAdVideoComplete(this, providerType, ad);
    }

    @Override
    public void onAdVideoInit(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onAdVideoInit(this, providerType, ad);
    }

    @Override
    public void onClicked(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // The default handler runs first. The configs group is checked only afterwards, so an
        // unset group throws after that call.
        NativeExpressListener.DefaultImpls.onClicked(this, providerType);
        AConfigsGroup configsGroup = NativeExpressHelper.getConfigsGroup(this.helper);
        if (configsGroup != null) {
            // Event attribution always uses the helper's selected provider, not the providerType
            // passed in.
            this.helper.reportEvent(configsGroup, NativeExpressHelper.getSelectedSdk(this.helper), BaseHelper.Events.CLICK, NativeExpressHelper.getTracker(this.helper));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }

    /**
     * Forwards the closed ad as is; the ad list and trackers are left untouched.
     */
    @Override
    public void onAdClosed(@NotNull String providerType, @Nullable NebulaeNativeAd ad) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        if (this.listener != null) {
            this.listener.onAdClosed(providerType, ad);
        }
    }

    /**
     * Resolves the load from whatever results are already stored. If none are stored, it reports 0
     * and forwards the error. Otherwise it delivers the best stored provider once, through the
     * sorter. The delivered flag guards the second branch against running twice.
     */
    @Override
    public void onError(@Nullable String errorMsg) {
        NativeExpressListener.DefaultImpls.onError(this, errorMsg);
        LinkedHashMap<String, BaseAdProvider> providerGroup = NativeExpressHelper.getProviders(this.helper);
        if (providerGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
            throw null;
        }
        // Clearing the pending providers happens before any branch, so it takes effect even when
        // delivery has already happened and the method returns early.
        providerGroup.clear();
        Map<String, List<NebulaeNativeAd>> mLoadSuccessData = NativeExpressHelper.getAdListMap(this.helper);
        if (mLoadSuccessData != null) {
            // Empty success map: no provider ever stored ads. This instance's providerConfigs is
            // emptied in place, so the map passed to reportLoadResult is empty, and the error
            // reaches downstream only after that report.
            if (mLoadSuccessData.isEmpty()) {
                this.providerConfigs.clear();
                this.helper.reportLoadResult(NativeExpressHelper.getAdId(this.helper), 0, NativeExpressHelper.getConfigsGroup(this.helper), NativeExpressHelper.getSelectedSdk(this.helper), this.providerConfigs, NativeExpressHelper.getProviders(this.helper));
                if (this.listener == null) {
                    return;
                }
                this.listener.onError(errorMsg);
                return;
            } else if (NativeExpressHelper.isDelivered(this.helper)) {
                return;
            } else {
                // The flag is set before the ads are copied. If any later accessor throws, the
                // flag stays true and no other path will deliver.
                NativeExpressHelper.setDelivered(this.helper, true);
                LinkedHashMap<String, List<NebulaeNativeAd>> successData = NativeExpressHelper.getAdListMap(this.helper);
                if (successData != null) {
                    Set<String> keySet = successData.keySet();
                    Intrinsics.checkNotNullExpressionValue(keySet, "mLoadSuccessData.keys");
                    // retainProviders gets providerConfigs and the providers that stored results.
                    // Its result is both the candidate set for the sorter and the map reported
                    // below.
                    LinkedHashMap<String, Integer> withoutProvider = this.helper.retainProviders(this.providerConfigs, new ArrayList<>(keySet));
                    String sortProvider = ProviderSorter.INSTANCE.selectProvider(NativeExpressHelper.getSortKey(this.helper), withoutProvider);
                    // A null choice from the sorter is stored as an empty string, never as null.
                    NativeExpressHelper.setSelectedSdk(this.helper, sortProvider == null ? "" : sortProvider);
                    LinkedHashMap<String, List<NebulaeNativeAd>> currentSuccessData = NativeExpressHelper.getAdListMap(this.helper);
                    if (currentSuccessData != null) {
                        // Reads the chosen provider's stored list. Stored values may be null,
                        // because onAdLoaded puts whatever list it receives.
                        List<NebulaeNativeAd> loadedAds = currentSuccessData.get(NativeExpressHelper.getSelectedSdk(this.helper));
                        ArrayList mAdList = NativeExpressHelper.getAdList(this.helper);
                        if (mAdList != null) {
                            // The chosen provider's list must be non-null: checkNotNull throws
                            // otherwise, after the delivered flag is already set.
                            Intrinsics.checkNotNull(loadedAds);
                            mAdList.addAll(loadedAds);
                            // Ads from the provider whose type equals AdProviderType.Nebula's
                            // value keep their own trackers. For any other provider, trackers come
                            // from the AdConfig whose sdk equals the selected provider.
                            if (!Intrinsics.areEqual(NativeExpressHelper.getSelectedSdk(this.helper), AdProviderType.Nebula.getValue())) {
                                AConfigsGroup mConfigsGroup = NativeExpressHelper.getConfigsGroup(this.helper);
                                if (mConfigsGroup != null) {
                                    Iterable<AdConfig> configsGroup = mConfigsGroup.getConfigsGroup();
                                    // Takes the first AdConfig in group order with that sdk. If
                                    // none matches, next stays null and the tracker steps below do
                                    // nothing.
                                    Iterator it = configsGroup.iterator();
                                    Object next = null;
                                    while(it.hasNext()){
                                        Object candidate = it.next();
                                        if (((AdConfig) candidate).getSdk().equals(NativeExpressHelper.getSelectedSdk(this.helper))) {
                                            next = candidate;
                                            break;
                                        }
                                    }
                                    AdConfig selectedConfig = (AdConfig) next;
                                    // Trackers beyond the number of loaded ads are marked as no fill
                                    if (selectedConfig != null) {
                                        // Example: trackers [t0, t1, t2] with 2 loaded ads. The
                                        // cutoff is 2 - 1 = 1, so only t2 (index 2) is marked no
                                        // fill. With 0 loaded ads the cutoff is -1, and every
                                        // tracker is marked.
                                        Iterable<Tracker> all = selectedConfig.getTrackers();
                                        if (all != null) {
                                            for(Tracker tracker:all ){
                                                // indexOf returns the first equal element, so equal
                                                // trackers all share the lowest index and are marked
                                                // together or not at all.
                                                if (selectedConfig.getTrackers().indexOf(tracker) > loadedAds.size() - 1) {
                                                    tracker.setNo_fill(true);
                                                }
                                            }
                                        }
                                    }
                                    // Ad i gets tracker i while trackers last. Ads past the
                                    // tracker count keep whatever tracker they already had. Equal
                                    // ads share the first one's index because of indexOf.
                                    for (NebulaeNativeAd adItem : loadedAds) {
                                        int index = loadedAds.indexOf(adItem);
                                        if (selectedConfig != null && selectedConfig.getTrackers().size() > index) {
                                            adItem.setTracker(selectedConfig.getTrackers().get(index));
                                        }
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                                    throw null;
                                }
                            }
                            // Flag 1 is reported together with the narrowed map from
                            // retainProviders, not the full providerConfigs.
                            this.helper.reportLoadResult(NativeExpressHelper.getAdId(this.helper), 1, NativeExpressHelper.getConfigsGroup(this.helper), NativeExpressHelper.getSelectedSdk(this.helper), withoutProvider, NativeExpressHelper.getProviders(this.helper));
                            ArrayList targetAdList = NativeExpressHelper.getAdList(this.helper);
                            if (targetAdList != null) {
                                if (this.listener != null) {
                                    // Downstream receives only this provider's list, not the
                                    // helper's combined ad list.
                                    this.listener.onAdLoaded(NativeExpressHelper.getSelectedSdk(this.helper), loadedAds);
                                    return;
                                }
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mAdList");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mAdList");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccessData");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccessData");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccessData");
            throw null;
        }
    }

    /**
     * Reports a FINISH event for the selected provider, carrying the tracker stored by
     * onAdExposed.
     */
    @Override
    public void onFinished(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        NativeExpressListener.DefaultImpls.onFinished(this, providerType);
        AConfigsGroup configsGroup = NativeExpressHelper.getConfigsGroup(this.helper);
        if (configsGroup != null) {
            this.helper.reportEvent(configsGroup, NativeExpressHelper.getSelectedSdk(this.helper), BaseHelper.Events.FINISH, NativeExpressHelper.getTracker(this.helper));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }

    /**
     * Delegates only; the value argument is passed through to the default handler unchanged.
     */
    @Override
    public void onAdVideoReady(@NotNull String providerType, long value, @Nullable NebulaeNativeAd ad) {
        NativeExpressListener.DefaultImpls.onAdVideoReady(this, providerType, value, ad);
    }

    /**
     * Despite the name, this handles one provider ending with an error message. Calls are dropped
     * once helper.isTimedOut() is true. The provider is removed from the pending providers. Then
     * the result depends on what remains: nothing left reports failure; if the selected provider
     * failed, a fallback is chosen; otherwise flag 1 is reported.
     */
    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String errorMsg) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // The timeout check comes before the forward, so after a timeout the listener doesn't see
        // this call either.
        if (this.helper.isTimedOut()) {
            return;
        }
        if (this.listener != null) {
            this.listener.onLoadSuccess(providerType, errorMsg);
        }
        LinkedHashMap<String, BaseAdProvider> providers = NativeExpressHelper.getProviders(this.helper);
        if (providers != null) {
            // Removing an absent key is a no-op, so a repeated call for the same provider is
            // harmless here.
            providers.remove(providerType);
            // removeProvider drops the failed provider from the full ratio map. Pending state is
            // not consulted, so providers that already succeeded still count as remaining.
            LinkedHashMap withoutProvider = this.helper.removeProvider(this.providerConfigs, providerType);
            // Once no provider remains, the load timer stops and flag 0 is reported. The error is
            // then forwarded through onError, so downstream sees the failure twice: once through
            // onLoadSuccess(providerType, errorMsg) above and once through onError.
            if (withoutProvider.size() == 0) {
                this.helper.cancelTimer();
                this.helper.reportLoadResult(NativeExpressHelper.getAdId(this.helper), 0, NativeExpressHelper.getConfigsGroup(this.helper), NativeExpressHelper.getSelectedSdk(this.helper), withoutProvider, NativeExpressHelper.getProviders(this.helper));
                if (this.listener == null) {
                    return;
                }
                this.listener.onError(errorMsg);
                return;
            }
            // A replacement is chosen only when the failing provider was the selected one.
            // Example: A is selected and fails, leaving B and C. The sorter picks B. If B's list
            // is already stored and nothing was delivered, B's ads are delivered now. If B has not
            // loaded yet, nothing is delivered now, and B's later onAdLoaded delivers, since B is
            // now selected.
            if (Intrinsics.areEqual(NativeExpressHelper.getSelectedSdk(this.helper), providerType)) {
                // The choice is made over the map returned by removeProvider, so the provider that
                // just failed is never picked again.
                String sortProvider = ProviderSorter.INSTANCE.selectProvider(NativeExpressHelper.getSortKey(this.helper), withoutProvider);
                NativeExpressHelper.setSelectedSdk(this.helper, sortProvider == null ? "" : sortProvider);
                Map<String, List<NebulaeNativeAd>> mLoadSuccessData = NativeExpressHelper.getAdListMap(this.helper);
                if (mLoadSuccessData != null) {
                    // Nothing is delivered when the new choice has no stored list, or a stored
                    // null. The flow then falls through to the flag-1 report below.
                    if (mLoadSuccessData.get(NativeExpressHelper.getSelectedSdk(this.helper)) != null) {
                        // Returning here skips the flag-1 report as well.
                        if (NativeExpressHelper.isDelivered(this.helper)) {
                            return;
                        }
                        Map<String, List<NebulaeNativeAd>> currentSuccessData = NativeExpressHelper.getAdListMap(this.helper);
                        if (currentSuccessData != null) {
                            List<NebulaeNativeAd> loadedAds = currentSuccessData.get(NativeExpressHelper.getSelectedSdk(this.helper));
                            ArrayList mAdList = NativeExpressHelper.getAdList(this.helper);
                            if (mAdList != null) {
                                Intrinsics.checkNotNull(loadedAds);
                                // The fallback provider's stored ads are appended after any ads
                                // already in the helper's list.
                                mAdList.addAll(loadedAds);
                                if (!Intrinsics.areEqual(NativeExpressHelper.getSelectedSdk(this.helper), AdProviderType.Nebula.getValue())) {
                                    AConfigsGroup mConfigsGroup = NativeExpressHelper.getConfigsGroup(this.helper);
                                    if (mConfigsGroup != null) {
                                        Iterable<AdConfig> configsGroup = mConfigsGroup.getConfigsGroup();
                                        Iterator it = configsGroup.iterator();
                                        Object next = null;
                                        while(it.hasNext()){
                                            Object candidate = it.next();
                                            if (Intrinsics.areEqual(((AdConfig) candidate).getSdk(), NativeExpressHelper.getSelectedSdk(this.helper))) {
                                                next = candidate;
                                                break;
                                            }
                                        }
                                        AdConfig selectedConfig = (AdConfig) next;
                                        // Trackers beyond the number of loaded ads are marked as no fill
                                        if (selectedConfig != null) {
                                            Iterable<Tracker> all = selectedConfig.getTrackers();
                                            if (all != null) {
                                                for(Tracker tracker:all ){
                                                    if (selectedConfig.getTrackers().indexOf(tracker) > loadedAds.size() - 1) {
                                                        tracker.setNo_fill(true);
                                                    }
                                                }
                                            }
                                        }
                                        for (NebulaeNativeAd adItem : loadedAds) {
                                            int index = loadedAds.indexOf(adItem);
                                            if (selectedConfig != null && selectedConfig.getTrackers().size() > index) {
                                                adItem.setTracker(selectedConfig.getTrackers().get(index));
                                            }
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                                        throw null;
                                    }
                                }
                                // The load timer stops once the fallback ads are in mAdList.
                                this.helper.cancelTimer();
                                // The flag is set after the timer stops and before the listener is
                                // called, so a re-entrant callback from the listener sees the
                                // delivery as done.
                                NativeExpressHelper.setDelivered(this.helper, true);
                                if (this.listener != null) {
                                    String selectedSdk = NativeExpressHelper.getSelectedSdk(this.helper);
                                    ArrayList targetAdList = NativeExpressHelper.getAdList(this.helper);
                                    if (targetAdList != null) {
                                        // Unlike onError, this hands downstream the helper's
                                        // whole ad list.
                                        this.listener.onAdLoaded(selectedSdk, targetAdList);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("mAdList");
                                        throw null;
                                    }
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mAdList");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccessData");
                            throw null;
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccessData");
                    throw null;
                }
            }
            // Reached whenever the remaining map is non-empty and no delivery was skipped: after a
            // fallback delivery, when the fallback has no stored list, or when a non-selected
            // provider failed.
            this.helper.reportLoadResult(NativeExpressHelper.getAdId(this.helper), 1, NativeExpressHelper.getConfigsGroup(this.helper), NativeExpressHelper.getSelectedSdk(this.helper), withoutProvider, NativeExpressHelper.getProviders(this.helper));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
        throw null;
    }

    /**
     * Reports an EXPOSURE event with the stored tracker. onAdExposed has already reported one for
     * the matching ad, so both callbacks for one display produce two EXPOSURE reports.
     */
    @Override
    public void onExposed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        NativeExpressListener.DefaultImpls.onExposed(this, providerType);
        AConfigsGroup configsGroup = NativeExpressHelper.getConfigsGroup(this.helper);
        if (configsGroup != null) {
            this.helper.reportEvent(configsGroup, NativeExpressHelper.getSelectedSdk(this.helper), BaseHelper.Events.EXPOSURE, NativeExpressHelper.getTracker(this.helper));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }

    /**
     * Reports a SKIP event for the selected provider, carrying the tracker stored by onAdExposed.
     */
    @Override
    public void onSkipped(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        NativeExpressListener.DefaultImpls.onSkipped(this, providerType);
        AConfigsGroup configsGroup = NativeExpressHelper.getConfigsGroup(this.helper);
        if (configsGroup != null) {
            this.helper.reportEvent(configsGroup, NativeExpressHelper.getSelectedSdk(this.helper), BaseHelper.Events.SKIP, NativeExpressHelper.getTracker(this.helper));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }

    /**
     * Records one provider's loaded list and delivers it when that provider is the selected one.
     * After helper.isTimedOut() the whole call is ignored, including storing the list.
     */
    @Override
    public void onAdLoaded(@NotNull String providerType, @Nullable List<NebulaeNativeAd> list) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        if (this.helper.isTimedOut()) {
            return;
        }
        LinkedHashMap<String, BaseAdProvider> mProviderConfigsGroup = NativeExpressHelper.getProviders(this.helper);
        if (mProviderConfigsGroup != null) {
            // The provider stops being pending whatever the list holds, even when the list is
            // empty or null.
            mProviderConfigsGroup.remove(providerType);
            // A callback whose providerType differs from this instance's still removes that
            // provider and can still deliver below. Its list is just not stored in the success
            // map.
            if (Intrinsics.areEqual(this.providerType, providerType)) {
                Map<String, List<NebulaeNativeAd>> mLoadSuccessData = NativeExpressHelper.getAdListMap(this.helper);
                if (mLoadSuccessData != null) {
                    mLoadSuccessData.put(providerType, list);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccessData");
                    throw null;
                }
            }
            // A non-selected provider's list is only kept for onLoadSuccess or onError to fall
            // back to, followed by a flag-1 report.
            if (providerType.equals(NativeExpressHelper.getSelectedSdk(this.helper))) {
                if (NativeExpressHelper.isDelivered(this.helper)) {
                    // A late load of the selected provider after any delivery is dropped without a
                    // report.
                    return;
                }
                // The load timer stops before this provider's ads are added. A null list fails on
                // checkNotNull.
                this.helper.cancelTimer();
                ArrayList mAdList = NativeExpressHelper.getAdList(this.helper);
                if (mAdList != null) {
                    Intrinsics.checkNotNull(list);
                    mAdList.addAll(list);
                    // Tracker lookup here keys on this instance's providerType, while the branch
                    // was entered by matching the callback's providerType against the selected
                    // provider.
                    if (!Intrinsics.areEqual(this.providerType, AdProviderType.Nebula.getValue())) {
                        AConfigsGroup mConfigsGroup = NativeExpressHelper.getConfigsGroup(this.helper);
                        if (mConfigsGroup != null) {
                            Iterable<AdConfig> configsGroup = mConfigsGroup.getConfigsGroup();
                            Iterator it = configsGroup.iterator();
                            Object next = null;
                            while (it.hasNext()) {
                                Object candidate = it.next();
                                // The first AdConfig in group order with this sdk is used; with no
                                // match, no trackers are marked or assigned.
                                if (((AdConfig) candidate).getSdk().equals(this.providerType)) {
                                    next = candidate;
                                    break;
                                }
                            }
                            AdConfig selectedConfig = (AdConfig) next;
                            // Trackers beyond the number of loaded ads are marked as no fill
                            if (selectedConfig != null) {
                                Iterable<Tracker> all = selectedConfig.getTrackers();
                                if (all != null) {
                                    for(Tracker tracker:all ){
                                        if (selectedConfig.getTrackers().indexOf(tracker) > list.size() - 1) {
                                            tracker.setNo_fill(true);
                                        }
                                    }
                                }
                            }
                            for (NebulaeNativeAd adItem : list) {
                                int index = list.indexOf(adItem);
                                if (selectedConfig != null && selectedConfig.getTrackers().size() > index) {
                                    adItem.setTracker(selectedConfig.getTrackers().get(index));
                                }
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                            throw null;
                        }
                    }
                    // Marks the load as delivered, so onError and onLoadSuccess will no longer
                    // hand ads downstream.
                    NativeExpressHelper.setDelivered(this.helper, true);
                    if (this.listener != null) {
                        this.listener.onAdLoaded(providerType, list);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdList");
                    throw null;
                }
            }
            // Unlike the other success reports, this passes the full providerConfigs, not a
            // narrowed map.
            this.helper.reportLoadResult(NativeExpressHelper.getAdId(this.helper), 1, NativeExpressHelper.getConfigsGroup(this.helper), NativeExpressHelper.getSelectedSdk(this.helper), this.providerConfigs, NativeExpressHelper.getProviders(this.helper));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
        throw null;
    }

    /**
     * Reports a REQUEST event attributed to the selected provider. The tracker may be null, or
     * left over from an earlier exposure, because it is read from the helper as is.
     */
    @Override
    public void onStartRequest(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // onClicked, onFinished, onExposed, onSkipped and this method all follow the same pattern.
        // Each forwards through the default handler, then reports its own event code with the
        // tracker the helper stored in onAdExposed.
        NativeExpressListener.DefaultImpls.onStartRequest(this, providerType);
        AConfigsGroup configsGroup = NativeExpressHelper.getConfigsGroup(this.helper);
        if (configsGroup != null) {
            this.helper.reportEvent(configsGroup, NativeExpressHelper.getSelectedSdk(this.helper), BaseHelper.Events.REQUEST, NativeExpressHelper.getTracker(this.helper));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }
}
