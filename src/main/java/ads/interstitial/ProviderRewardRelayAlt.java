/*
 * Relays one provider's reward-ad callbacks to an outer RewardListener while keeping the static
 * round state in RewardAdHelperV2 current. That state covers pending providers by SDK, loaded
 * providers, weights, the selected SDK, the current provider and the load-finished flag.
 * onRewardClicked records this relay's provider as loaded and, for the selected SDK of an open
 * round, cancels the timer, makes it current, shows it in the Activity and tells the listener.
 * onLoadSuccess drops an SDK from the weights and can switch to, and show, a replacement that has
 * already loaded, while onError shows a provider picked from those already loaded or ends the
 * round with onError. Every show call and every onRewardClicked to the listener sits behind the
 * shared loadFinished flag, so once it is set none of them runs again. A SHOW event is reported
 * from onRewardSkipped for the selected SDK only, and the other callbacks forward, report events
 * tagged with the selected SDK, or both.
 */
package ads.interstitial;

import android.app.Activity;

import cn.briletia.core.base.provider.BaseAdProvider;
import cn.briletia.core.helper.BaseHelper;
import cn.briletia.core.listener.BaseListener;
import cn.briletia.core.listener.RewardListener;
import cn.briletia.core.nebulae.model.bean.AConfigsGroup;

import app.util.ProviderSorter;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProviderRewardRelayAlt implements RewardListener {
    /**
     * Activity passed to show whenever this class displays a provider, including a replacement
     * taken from the loaded map.
     */
    public final Activity activity;
    /**
     * Outer listener; may be null, and each forward checks for that, so a null listener only loses
     * notifications while reports and state changes still happen.
     */
    public final RewardListener listener;
    /**
     * SDK name this relay stands for: the key its provider is stored under in the loaded map, and
     * the value onRewardExposed compares with the selected SDK.
     */
    public final String providerName;
    /**
     * Weights per SDK that each new pick draws from; onError clears this same map when nothing has
     * loaded, and onRewardClicked reports it unchanged.
     */
    public final LinkedHashMap<String, Integer> providerWeights;
    /**
     * Provider instance stored as loaded in onRewardClicked and shown there when its SDK wins an
     * open round.
     */
    public final BaseAdProvider provider;

    /**
     * The Activity comes before the weights map in this constructor's parameters. The references
     * are kept as given, so onError's clear of the weights reaches the caller's map.
     */
    public ProviderRewardRelayAlt(RewardListener listener, String providerName, BaseAdProvider provider, Activity activity, LinkedHashMap<String, Integer> providerWeights) {
        this.listener = listener;
        this.providerName = providerName;
        this.provider = provider;
        this.activity = activity;
        this.providerWeights = providerWeights;
    }

    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String message) {
        // Fails at once on a null providerType, before any shared state is touched.
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Callbacks are ignored completely once the V2 helper has timed out.
        if (!RewardAdHelperV2.INSTANCE.isTimedOut()) {
            if (this.listener != null) {
                this.listener.onLoadSuccess(providerType, message);
            }
            // Pending providers; removing providerType marks it answered, and a null map leads to
            // the exception at the end of this method.
            LinkedHashMap providersBySdk = RewardAdHelperV2.getProvidersBySdk();
            if (providersBySdk != null) {
                providersBySdk.remove(providerType);
                // The remaining logic works only on the map removeProvider returns, which lacks
                // providerType.
                LinkedHashMap<String, Integer> weights = RewardAdHelperV2.INSTANCE.removeProvider(this.providerWeights, providerType);
                // No SDK left to try: the timer stops, status 0 is reported with the empty
                // weights, and the listener gets onError with this callback's message.
                if (weights.size() == 0) {
                    RewardAdHelperV2.INSTANCE.cancelTimer();
                    String adId = RewardAdHelperV2.getAdId();
                    AConfigsGroup configsGroup = RewardAdHelperV2.getConfigsGroup();
                    if (configsGroup != null) {
                        String selectedSdk = RewardAdHelperV2.getSelectedSdk();
                        LinkedHashMap providersBySdk2 = RewardAdHelperV2.getProvidersBySdk();
                        if (providersBySdk2 == null) {
                            // The helper call always throws UninitializedPropertyAccessException,
                            // so the throw null after it never runs; every null branch in this
                            // class ends this way.
                            Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                            throw null;
                        }
                        RewardAdHelperV2.INSTANCE.reportLoadResult(adId, 0, configsGroup, selectedSdk, weights, providersBySdk2);
                        if (this.listener != null) {
                            this.listener.onError(message);
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                        throw null;
                    }
                } else {
                    // Only losing the selected SDK triggers a new pick; if another SDK drops out,
                    // just the report below runs.
                    if (RewardAdHelperV2.getSelectedSdk().equals(providerType)) {
                        // The pick comes from the remaining weights under the helper's config key.
                        // A null pick is stored as an empty string so later equals calls on the
                        // selected SDK have a non-null receiver.
                        String sort = ProviderSorter.INSTANCE.selectProvider(RewardAdHelperV2.getConfigKey(), weights);
                        if (sort == null) {
                            sort = "";
                        }
                        RewardAdHelperV2.setSelectedSdk(sort);
                        LinkedHashMap adProviders = RewardAdHelperV2.getAdProviders();
                        if (adProviders != null) {
                            // A pick that has already loaded is switched to at once; one that has
                            // not loaded leaves the timer running and falls through to the report,
                            // so that SDK's own callback decides. For example, with A:5 and B:3
                            // and A selected, A arriving here with B picked and loaded makes B
                            // current and, in an open round, shows B.
                            if (adProviders.get(RewardAdHelperV2.getSelectedSdk()) != null) {
                                LinkedHashMap<String, BaseAdProvider> adProviders2 = RewardAdHelperV2.getAdProviders();
                                if (adProviders2 != null) {
                                    RewardAdHelperV2.setCurrentProvider(adProviders2.get(RewardAdHelperV2.getSelectedSdk()));
                                    RewardAdHelperV2.INSTANCE.cancelTimer();
                                    // Called with the selected SDK, onRewardSkipped reports SHOW
                                    // and notifies the listener here before the finished check, so
                                    // this happens even when the round has already ended.
                                    onRewardSkipped(RewardAdHelperV2.getSelectedSdk());
                                    // When another path has already set the flag, the method
                                    // returns without showing, notifying or reporting.
                                    if (!RewardAdHelperV2.isLoadFinished()) {
                                        RewardAdHelperV2.setLoadFinished(true);
                                        // Shows the newly selected provider that was just set
                                        // as current, not this relay's own, which has failed.
                                        adProviders2.get(RewardAdHelperV2.getSelectedSdk()).show(this.activity);
                                        if (this.listener != null) {
                                            this.listener.onRewardClicked(RewardAdHelperV2.getSelectedSdk());
                                        }
                                    } else {
                                        return;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccess");
                                    throw null;
                                }
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccess");
                            throw null;
                        }
                    }
                    // Reached when the lost SDK was not selected, when the pick has not loaded
                    // yet, or after the switch above; status 1 is reported with the reduced
                    // weights.
                    String adId2 = RewardAdHelperV2.getAdId();
                    AConfigsGroup configsGroup2 = RewardAdHelperV2.getConfigsGroup();
                    if (configsGroup2 != null) {
                        String selectedSdk2 = RewardAdHelperV2.getSelectedSdk();
                        LinkedHashMap providersBySdk3 = RewardAdHelperV2.getProvidersBySdk();
                        if (providersBySdk3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                            throw null;
                        }
                        RewardAdHelperV2.INSTANCE.reportLoadResult(adId2, 1, configsGroup2, selectedSdk2, weights, providersBySdk3);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                        throw null;
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                throw null;
            }
        }
    }

    @Override
    public void onClicked(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Interface default first, then CLICK is reported under the selected SDK rather than
        // providerType; the outer listener is not called here.
        RewardListener.DefaultImpls.onClicked(this, providerType);
        AConfigsGroup configsGroup = RewardAdHelperV2.getConfigsGroup();
        if (configsGroup != null) {
            RewardAdHelperV2.INSTANCE.reportEvent(configsGroup, RewardAdHelperV2.getSelectedSdk(), BaseHelper.Events.CLICK);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }

    @Override
    public void onClosed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Plain forward with no report.
        if (this.listener != null) {
            this.listener.onClosed(providerType);
        }
    }

    @Override
    public void onExposed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Reports EXPOSURE under the selected SDK without calling the outer listener.
        RewardListener.DefaultImpls.onExposed(this, providerType);
        AConfigsGroup configsGroup = RewardAdHelperV2.getConfigsGroup();
        if (configsGroup != null) {
            RewardAdHelperV2.INSTANCE.reportEvent(configsGroup, RewardAdHelperV2.getSelectedSdk(), BaseHelper.Events.EXPOSURE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }

    @Override
    public void onError(@Nullable String message) {
        // No timeout check here, unlike onLoadSuccess and onRewardClicked, so this runs whether or
        // not the helper has timed out.
        RewardListener.DefaultImpls.onError(this, message);
        LinkedHashMap providersBySdk = RewardAdHelperV2.getProvidersBySdk();
        if (providersBySdk != null) {
            // All pending providers are dropped; the outcome now depends only on what has already
            // loaded.
            providersBySdk.clear();
            Map adProviders = RewardAdHelperV2.getAdProviders();
            if (adProviders != null) {
                // Something has loaded: retainProviders receives the loaded SDK names and
                // ProviderSorter picks from the weights it returns. For example, weights A:5, B:3,
                // C:2 with A and C loaded give a pick from the map returned for A and C.
                if (!adProviders.isEmpty()) {
                    LinkedHashMap<String, BaseAdProvider> adProviders2 = RewardAdHelperV2.getAdProviders();
                    if (adProviders2 != null) {
                        // The key view is copied into a new ArrayList so retainProviders does not
                        // get a live view of the loaded map.
                        Set<String> keySet = adProviders2.keySet();
                        Intrinsics.checkNotNullExpressionValue(keySet, "mLoadSuccess.keys");
                        LinkedHashMap<String, Integer> weights = RewardAdHelperV2.INSTANCE.retainProviders(this.providerWeights, new ArrayList<>(keySet));
                        String sort = ProviderSorter.INSTANCE.selectProvider(RewardAdHelperV2.getConfigKey(), weights);
                        if (sort == null) {
                            sort = "";
                        }
                        RewardAdHelperV2.setSelectedSdk(sort);
                        LinkedHashMap<String, BaseAdProvider> adProviders3 = RewardAdHelperV2.getAdProviders();
                        if (adProviders3 != null) {
                            // The pick's entry in the loaded map becomes current before the
                            // finished check, so this happens on every call that reaches here.
                            RewardAdHelperV2.setCurrentProvider(adProviders3.get(RewardAdHelperV2.getSelectedSdk()));
                            // The finished check comes before the skip notice in this method, so
                            // an onError after the round has ended only changes the pick and
                            // current provider, then returns.
                            if (!RewardAdHelperV2.isLoadFinished()) {
                                RewardAdHelperV2.setLoadFinished(true);
                                // As in onLoadSuccess, the loaded provider that won is shown at
                                // once, and onRewardSkipped reports it and tells the listener.
                                adProviders3.get(RewardAdHelperV2.getSelectedSdk()).show(this.activity);
                                onRewardSkipped(RewardAdHelperV2.getSelectedSdk());
                                String adId = RewardAdHelperV2.getAdId();
                                AConfigsGroup configsGroup = RewardAdHelperV2.getConfigsGroup();
                                if (configsGroup != null) {
                                    String selectedSdk = RewardAdHelperV2.getSelectedSdk();
                                    LinkedHashMap providersBySdk3 = RewardAdHelperV2.getProvidersBySdk();
                                    if (providersBySdk3 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                                        throw null;
                                    }
                                    // Status 1 is reported with the weights narrowed to loaded SDK
                                    // names.
                                    RewardAdHelperV2.INSTANCE.reportLoadResult(adId, 1, configsGroup, selectedSdk, weights, providersBySdk3);
                                    if (this.listener != null) {
                                        // The listener receives the "ready" signal only on the
                                        // round's first completion.
                                        this.listener.onRewardClicked(RewardAdHelperV2.getSelectedSdk());
                                        return;
                                    }
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                                throw null;
                            }
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccess");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccess");
                    throw null;
                }
                // Nothing has loaded: the weights map is cleared in place, status 0 is reported
                // with that empty map, and the listener gets onError with the original message.
                this.providerWeights.clear();
                String adId2 = RewardAdHelperV2.getAdId();
                AConfigsGroup configsGroup2 = RewardAdHelperV2.getConfigsGroup();
                if (configsGroup2 != null) {
                    String selectedSdk = RewardAdHelperV2.getSelectedSdk();
                    LinkedHashMap providersBySdk2 = RewardAdHelperV2.getProvidersBySdk();
                    if (providersBySdk2 != null) {
                        RewardAdHelperV2.INSTANCE.reportLoadResult(adId2, 0, configsGroup2, selectedSdk, this.providerWeights, providersBySdk2);
                        if (this.listener != null) {
                            this.listener.onError(message);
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
            Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccess");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
        throw null;
    }

    @Override
    public void onSkipped(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Reports SKIP under the selected SDK; the outer listener is not called here.
        RewardListener.DefaultImpls.onSkipped(this, providerType);
        AConfigsGroup configsGroup = RewardAdHelperV2.getConfigsGroup();
        if (configsGroup != null) {
            RewardAdHelperV2.INSTANCE.reportEvent(configsGroup, RewardAdHelperV2.getSelectedSdk(), BaseHelper.Events.SKIP);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }

    @Override
    public void onFinished(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Reports FINISH under the selected SDK; the outer listener is not called here.
        RewardListener.DefaultImpls.onFinished(this, providerType);
        AConfigsGroup configsGroup = RewardAdHelperV2.getConfigsGroup();
        if (configsGroup != null) {
            RewardAdHelperV2.INSTANCE.reportEvent(configsGroup, RewardAdHelperV2.getSelectedSdk(), BaseHelper.Events.FINISH);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }

    @Override
    public void onRewardClicked(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Ignored after a timeout, so a provider that loads late is neither stored nor reported.
        if (!RewardAdHelperV2.INSTANCE.isTimedOut()) {
            LinkedHashMap providersBySdk = RewardAdHelperV2.getProvidersBySdk();
            if (providersBySdk != null) {
                providersBySdk.remove(providerType);
                // Only this relay's own provider enters the loaded map, keyed by its name; a
                // callback with another SDK name leaves the map unchanged.
                if (Intrinsics.areEqual(this.providerName, providerType)) {
                    Map adProviders = RewardAdHelperV2.getAdProviders();
                    if (adProviders != null) {
                        adProviders.put(providerType, this.provider);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccess");
                        throw null;
                    }
                }
                // The selected SDK ends an open round: the timer is cancelled, this provider
                // becomes current and is shown, and the listener is told. For example, with B
                // selected, A loading first is only stored and reported, and B loading later is
                // shown.
                if (providerType.equals(RewardAdHelperV2.getSelectedSdk())) {
                    if (!RewardAdHelperV2.isLoadFinished()) {
                        RewardAdHelperV2.INSTANCE.cancelTimer();
                        RewardAdHelperV2.setCurrentProvider(this.provider);
                        this.provider.show(this.activity);
                        if (this.listener != null) {
                            this.listener.onRewardClicked(providerType);
                        }
                        // The flag is set only after show and the listener call; once set, a
                        // repeat for the selected SDK returns before reporting.
                        RewardAdHelperV2.setLoadFinished(true);
                    } else {
                        return;
                    }
                }
                // Reached after the round-ending branch above, and for a loaded SDK that is not
                // selected; such an SDK stays in the loaded map for onError or a switch in
                // onLoadSuccess.
                String adId = RewardAdHelperV2.getAdId();
                AConfigsGroup configsGroup = RewardAdHelperV2.getConfigsGroup();
                if (configsGroup != null) {
                    String selectedSdk = RewardAdHelperV2.getSelectedSdk();
                    LinkedHashMap providersBySdk2 = RewardAdHelperV2.getProvidersBySdk();
                    if (providersBySdk2 != null) {
                        // Status 1 is reported with this relay's weights map as it stands.
                        RewardAdHelperV2.INSTANCE.reportLoadResult(adId, 1, configsGroup, selectedSdk, this.providerWeights, providersBySdk2);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                throw null;
            }
        }
    }

    @Override
    public void onVideoStart(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Forwards first, then reports VIDEO_START under the selected SDK.
        if (this.listener != null) {
            this.listener.onVideoStart(providerType);
        }
        AConfigsGroup configsGroup = RewardAdHelperV2.getConfigsGroup();
        if (configsGroup != null) {
            RewardAdHelperV2.INSTANCE.reportEvent(configsGroup, RewardAdHelperV2.getSelectedSdk(), BaseHelper.Events.VIDEO_START);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }

    @Override
    public void onVideoEnd(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Plain forward with no report.
        if (this.listener != null) {
            this.listener.onVideoEnd(providerType);
        }
    }

    @Override
    public void onRewardClosed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Forwarded for any SDK, with no filter on the selected one and no report.
        RewardListener.DefaultImpls.onRewardClosed(this, providerType);
        if (this.listener != null) {
            this.listener.onRewardClosed(providerType);
        }
    }

    @Override
    public void onRewardExposed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        RewardListener.DefaultImpls.onRewardExposed(this, providerType);
        // Checks this relay's providerName, not the argument, against the selected SDK, and only
        // then forwards; no show or current-provider change happens here.
        if (this.providerName.equals(RewardAdHelperV2.getSelectedSdk())) {
            if (this.listener != null) {
                this.listener.onRewardExposed(providerType);
            }
        }
    }

    @Override
    public void onRewardError(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        RewardListener.DefaultImpls.onRewardError(this, providerType);
        // Forwarded with no report and no change to the round state.
        if (this.listener != null) {
            this.listener.onRewardError(providerType);
        }
    }

    @Override
    public void onRewardSkipped(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        RewardListener.DefaultImpls.onRewardSkipped(this, providerType);
        // Only the selected SDK counts: a SHOW event is reported under it and then the listener is
        // told, while notices for any other SDK are dropped. onLoadSuccess and onError call this
        // directly with the new pick.
        if (Intrinsics.areEqual(providerType, RewardAdHelperV2.getSelectedSdk())) {
            AConfigsGroup configsGroup = RewardAdHelperV2.getConfigsGroup();
            if (configsGroup != null) {
                RewardAdHelperV2.INSTANCE.reportEvent(configsGroup, RewardAdHelperV2.getSelectedSdk(), BaseHelper.Events.SHOW);
                if (this.listener != null) {
                    this.listener.onRewardSkipped(providerType);
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                throw null;
            }
        }
    }

    @Override
    public void onRewardFinished(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        RewardListener.DefaultImpls.onRewardFinished(this, providerType);
        // Forwarded with no report.
        if (this.listener != null) {
            this.listener.onRewardFinished(providerType);
        }
    }

    @Override
    public void onStartRequest(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Reports REQUEST under the selected SDK, which may differ from the providerType that
        // began the request.
        RewardListener.DefaultImpls.onStartRequest(this, providerType);
        AConfigsGroup configsGroup = RewardAdHelperV2.getConfigsGroup();
        if (configsGroup != null) {
            RewardAdHelperV2.INSTANCE.reportEvent(configsGroup, RewardAdHelperV2.getSelectedSdk(), BaseHelper.Events.REQUEST);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }
}
