/*
 * Relays one provider's reward-ad callbacks to an outer RewardListener while keeping the static
 * round state in RewardAdHelper current. That state covers pending providers by SDK, loaded
 * providers, weights, the selected SDK, the current provider and the load-finished flag.
 * onRewardClicked records this relay's provider as loaded and, when it is the selected SDK of an
 * open round, cancels the timer, makes it current and tells the listener. onLoadSuccess removes an
 * SDK from the weights and, if that SDK was selected, picks another through ProviderSorter, while
 * onError falls back to whatever has already loaded or ends the round with onError. Every relay
 * instance reads and writes the same helper fields, so the loadFinished flag lets only the first
 * completing path send onRewardClicked to the listener. Most other callbacks forward to the
 * listener, report an event tagged with the selected SDK, or both, and any null shared map raises
 * UninitializedPropertyAccessException.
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

public final class ProviderRewardRelay implements RewardListener {
    /**
     * Activity handed to provider.show in onRewardExposed when this relay's provider is the
     * selected SDK.
     */
    public final Activity activity;
    /**
     * Outer listener; may be null, and every forward checks for that, so a null listener only
     * loses notifications while state changes and reports still happen.
     */
    public final RewardListener listener;
    /**
     * SDK name this relay stands for: the key its provider is stored under in the loaded map, and
     * the value compared with the selected SDK in onRewardExposed.
     */
    public final String providerName;
    /**
     * Per-SDK weights that selection draws from; onError empties this very map when nothing has
     * loaded, and onRewardClicked reports it as it stands.
     */
    public final LinkedHashMap<String, Integer> providerWeights;
    /**
     * Provider instance stored as loaded in onRewardClicked and made current when its SDK is the
     * selected one.
     */
    public final BaseAdProvider provider;

    /**
     * Keeps the given references as they are, so the weights map is the caller's object and the
     * clear in onError is visible to every holder of it.
     */
    public ProviderRewardRelay(RewardListener listener, String providerName, BaseAdProvider provider, LinkedHashMap<String, Integer> providerWeights, Activity activity) {
        this.listener = listener;
        this.providerName = providerName;
        this.provider = provider;
        this.providerWeights = providerWeights;
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String message) {
        // Fails at once on a null providerType, before any shared state is read or changed.
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Once the helper has timed out, the callback is dropped entirely. The listener is not told
        // and nothing is reported.
        if (!RewardAdHelper.INSTANCE.isTimedOut()) {
            if (this.listener != null) {
                this.listener.onLoadSuccess(providerType, message);
            }
            // Holds the providers still awaiting an answer; removing this one marks it answered. A
            // null map means the round state was not set up and leads to the exception at the end
            // of this method.
            LinkedHashMap providersBySdk = RewardAdHelper.getProvidersBySdk();
            if (providersBySdk != null) {
                providersBySdk.remove(providerType);
                // removeProvider gives the weights without providerType, and the rest of this
                // method works only with that returned map.
                LinkedHashMap<String, Integer> weights = RewardAdHelper.INSTANCE.removeProvider(this.providerWeights, providerType);
                // With no SDK left, the timer is cancelled, the round is reported with status 0
                // and the empty weights, and the listener gets onError carrying this callback's
                // message.
                if (weights.size() == 0) {
                    RewardAdHelper.INSTANCE.cancelTimer();
                    String adId = RewardAdHelper.getAdId();
                    AConfigsGroup configsGroup = RewardAdHelper.getConfigsGroup();
                    if (configsGroup != null) {
                        String selectedSdk = RewardAdHelper.getSelectedSdk();
                        LinkedHashMap providersBySdk2 = RewardAdHelper.getProvidersBySdk();
                        if (providersBySdk2 == null) {
                            // throwUninitializedPropertyAccessException always throws, so the
                            // throw null after it never runs; the same pair ends every null branch
                            // in this class.
                            Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                            throw null;
                        }
                        RewardAdHelper.INSTANCE.reportLoadResult(adId, 0, configsGroup, selectedSdk, weights, providersBySdk2);
                        if (this.listener != null) {
                            this.listener.onError(message);
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                        throw null;
                    }
                } else {
                    // Only the loss of the selected SDK forces a new pick; when some other SDK
                    // drops out the selection stands and just the report below runs.
                    if (RewardAdHelper.getSelectedSdk().equals(providerType)) {
                        // ProviderSorter picks from the remaining weights under the helper's
                        // config key. A null pick is stored as an empty string so the selected SDK
                        // is not null for the equals call above on later callbacks.
                        String sort = ProviderSorter.INSTANCE.selectProvider(RewardAdHelper.getConfigKey(), weights);
                        if (sort == null) {
                            sort = "";
                        }
                        RewardAdHelper.setSelectedSdk(sort);
                        LinkedHashMap adProviders = RewardAdHelper.getAdProviders();
                        if (adProviders != null) {
                            // For example, with weights A:5 and B:3 and A selected, A arriving
                            // here leads to a pick from the map removeProvider returned. If that
                            // pick is B and B is already in the loaded map, B becomes current and
                            // the round can end now. If the pick has not loaded, the timer keeps
                            // running and the method falls through to the report, waiting for that
                            // SDK's own callback.
                            if (adProviders.get(RewardAdHelper.getSelectedSdk()) != null) {
                                LinkedHashMap<String, BaseAdProvider> adProviders2 = RewardAdHelper.getAdProviders();
                                if (adProviders2 != null) {
                                    RewardAdHelper.setCurrentProvider(adProviders2.get(RewardAdHelper.getSelectedSdk()));
                                    RewardAdHelper.INSTANCE.cancelTimer();
                                    // The listener hears that the selection moved on, as in
                                    // onError; nothing is shown until onActivityResume.
                                    onRewardSkipped(RewardAdHelper.getSelectedSdk());
                                    // loadFinished allows one onRewardClicked to the listener per
                                    // round; if another path has set it already, this returns
                                    // without the report below.
                                    if (!RewardAdHelper.isLoadFinished()) {
                                        RewardAdHelper.setLoadFinished(true);
                                        if (this.listener != null) {
                                            this.listener.onRewardClicked(RewardAdHelper.getSelectedSdk());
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
                    // Reached when the lost SDK was not selected, when the new pick has not loaded
                    // yet, or after a switch that ended the round; the report carries status 1
                    // with the reduced weights and the pending map.
                    String adId2 = RewardAdHelper.getAdId();
                    AConfigsGroup configsGroup2 = RewardAdHelper.getConfigsGroup();
                    if (configsGroup2 != null) {
                        String selectedSdk2 = RewardAdHelper.getSelectedSdk();
                        LinkedHashMap providersBySdk3 = RewardAdHelper.getProvidersBySdk();
                        if (providersBySdk3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                            throw null;
                        }
                        RewardAdHelper.INSTANCE.reportLoadResult(adId2, 1, configsGroup2, selectedSdk2, weights, providersBySdk3);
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
        // The interface default runs first; the CLICK is then reported under the selected SDK
        // rather than providerType, and the outer listener is not called here.
        RewardListener.DefaultImpls.onClicked(this, providerType);
        AConfigsGroup configsGroup = RewardAdHelper.getConfigsGroup();
        if (configsGroup != null) {
            RewardAdHelper.INSTANCE.reportEvent(configsGroup, RewardAdHelper.getSelectedSdk(), BaseHelper.Events.CLICK);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }

    @Override
    public void onClosed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Plain forward to the listener; a close triggers no report.
        if (this.listener != null) {
            this.listener.onClosed(providerType);
        }
    }

    @Override
    public void onExposed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // Reports EXPOSURE under the selected SDK without calling the outer listener.
        RewardListener.DefaultImpls.onExposed(this, providerType);
        AConfigsGroup configsGroup = RewardAdHelper.getConfigsGroup();
        if (configsGroup != null) {
            RewardAdHelper.INSTANCE.reportEvent(configsGroup, RewardAdHelper.getSelectedSdk(), BaseHelper.Events.EXPOSURE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }

    @Override
    public void onError(@Nullable String message) {
        // Has no timeout check, unlike onLoadSuccess and onRewardClicked, so it runs whether or
        // not the helper has timed out.
        RewardListener.DefaultImpls.onError(this, message);
        LinkedHashMap providersBySdk = RewardAdHelper.getProvidersBySdk();
        if (providersBySdk != null) {
            // Every pending provider is dropped; what follows depends only on which providers have
            // already loaded.
            providersBySdk.clear();
            Map adProviders = RewardAdHelper.getAdProviders();
            if (adProviders != null) {
                // Some provider has loaded: retainProviders is given the loaded SDK names and
                // ProviderSorter picks from the weights it returns. For example, with weights A:5,
                // B:3, C:2 and A and C loaded, the pick is made from the map returned for keys A
                // and C.
                if (!adProviders.isEmpty()) {
                    LinkedHashMap<String, BaseAdProvider> adProviders2 = RewardAdHelper.getAdProviders();
                    if (adProviders2 != null) {
                        // The key view is copied into a new ArrayList, so retainProviders receives
                        // a list that is not tied to the loaded map.
                        Set<String> keySet = adProviders2.keySet();
                        Intrinsics.checkNotNullExpressionValue(keySet, "mLoadSuccess.keys");
                        LinkedHashMap<String, Integer> weights = RewardAdHelper.INSTANCE.retainProviders(this.providerWeights, new ArrayList<>(keySet));
                        String sort = ProviderSorter.INSTANCE.selectProvider(RewardAdHelper.getConfigKey(), weights);
                        if (sort == null) {
                            sort = "";
                        }
                        RewardAdHelper.setSelectedSdk(sort);
                        LinkedHashMap<String, BaseAdProvider> adProviders3 = RewardAdHelper.getAdProviders();
                        if (adProviders3 != null) {
                            // The new current provider is looked up in the loaded map by the pick.
                            // The pick is then sent to the listener through onRewardSkipped before
                            // the finished check, so that notice goes out even when the round has
                            // already ended.
                            RewardAdHelper.setCurrentProvider(adProviders3.get(RewardAdHelper.getSelectedSdk()));
                            onRewardSkipped(RewardAdHelper.getSelectedSdk());
                            // Only the first completion in the round reports status 1 and sends
                            // onRewardClicked with the chosen SDK; when the flag is already set,
                            // the method returns with no report.
                            if (!RewardAdHelper.isLoadFinished()) {
                                RewardAdHelper.setLoadFinished(true);
                                String adId = RewardAdHelper.getAdId();
                                AConfigsGroup configsGroup = RewardAdHelper.getConfigsGroup();
                                if (configsGroup != null) {
                                    String selectedSdk = RewardAdHelper.getSelectedSdk();
                                    LinkedHashMap providersBySdk3 = RewardAdHelper.getProvidersBySdk();
                                    if (providersBySdk3 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("mProviderConfigsGroup");
                                        throw null;
                                    }
                                    RewardAdHelper.INSTANCE.reportLoadResult(adId, 1, configsGroup, selectedSdk, weights, providersBySdk3);
                                    if (this.listener != null) {
                                        this.listener.onRewardClicked(RewardAdHelper.getSelectedSdk());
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
                // Nothing has loaded: the weights map is emptied in place, the round is reported
                // with status 0 and that empty map, and the listener receives onError with the
                // original message.
                this.providerWeights.clear();
                String adId2 = RewardAdHelper.getAdId();
                AConfigsGroup configsGroup2 = RewardAdHelper.getConfigsGroup();
                if (configsGroup2 != null) {
                    String selectedSdk = RewardAdHelper.getSelectedSdk();
                    LinkedHashMap providersBySdk2 = RewardAdHelper.getProvidersBySdk();
                    if (providersBySdk2 != null) {
                        RewardAdHelper.INSTANCE.reportLoadResult(adId2, 0, configsGroup2, selectedSdk, this.providerWeights, providersBySdk2);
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
        AConfigsGroup configsGroup = RewardAdHelper.getConfigsGroup();
        if (configsGroup != null) {
            RewardAdHelper.INSTANCE.reportEvent(configsGroup, RewardAdHelper.getSelectedSdk(), BaseHelper.Events.SKIP);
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
        AConfigsGroup configsGroup = RewardAdHelper.getConfigsGroup();
        if (configsGroup != null) {
            RewardAdHelper.INSTANCE.reportEvent(configsGroup, RewardAdHelper.getSelectedSdk(), BaseHelper.Events.FINISH);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }

    @Override
    public void onRewardClicked(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // After a timeout this callback is ignored, so a provider that finishes loading late is
        // neither recorded nor reported.
        if (!RewardAdHelper.INSTANCE.isTimedOut()) {
            LinkedHashMap providersBySdk = RewardAdHelper.getProvidersBySdk();
            if (providersBySdk != null) {
                providersBySdk.remove(providerType);
                // Only this relay's own provider is put into the loaded map, under its name; a
                // callback carrying another SDK name leaves that map as it is.
                if (Intrinsics.areEqual(this.providerName, providerType)) {
                    Map adProviders = RewardAdHelper.getAdProviders();
                    if (adProviders != null) {
                        adProviders.put(providerType, this.provider);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mLoadSuccess");
                        throw null;
                    }
                }
                // A loaded SDK that is the selected one ends an open round: the timer is
                // cancelled, this provider becomes current and the listener is told. For example,
                // with B selected, A loading first is only stored and reported, and B loading
                // later ends the round.
                if (providerType.equals(RewardAdHelper.getSelectedSdk())) {
                    if (!RewardAdHelper.isLoadFinished()) {
                        RewardAdHelper.INSTANCE.cancelTimer();
                        RewardAdHelper.setCurrentProvider(this.provider);
                        if (this.listener != null) {
                            this.listener.onRewardClicked(providerType);
                        }
                        // The flag is set after the listener call; once it is set, a repeat for
                        // the selected SDK returns before the report.
                        RewardAdHelper.setLoadFinished(true);
                    } else {
                        return;
                    }
                }
                // Reached after the round-ending branch above, and for a loaded SDK that is not
                // selected; such an SDK stays in the loaded map for onError or a reselection in
                // onLoadSuccess.
                String adId = RewardAdHelper.getAdId();
                AConfigsGroup configsGroup = RewardAdHelper.getConfigsGroup();
                if (configsGroup != null) {
                    String selectedSdk = RewardAdHelper.getSelectedSdk();
                    LinkedHashMap providersBySdk2 = RewardAdHelper.getProvidersBySdk();
                    if (providersBySdk2 != null) {
                        // Reports status 1 with this relay's weights map as it stands, not a map
                        // reduced by providerType.
                        RewardAdHelper.INSTANCE.reportLoadResult(adId, 1, configsGroup, selectedSdk, this.providerWeights, providersBySdk2);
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
        AConfigsGroup configsGroup = RewardAdHelper.getConfigsGroup();
        if (configsGroup != null) {
            RewardAdHelper.INSTANCE.reportEvent(configsGroup, RewardAdHelper.getSelectedSdk(), BaseHelper.Events.VIDEO_START);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }

    @Override
    public void onVideoEnd(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        if (this.listener != null) {
            // Plain forward with no report.
            this.listener.onVideoEnd(providerType);
        }
    }

    @Override
    public void onRewardClosed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        RewardListener.DefaultImpls.onRewardClosed(this, providerType);
        // Close notices from an SDK other than the selected one are dropped; for the selected one
        // the listener hears first and then a SHOW event is reported.
        if (Intrinsics.areEqual(providerType, RewardAdHelper.getSelectedSdk())) {
            if (this.listener != null) {
                this.listener.onRewardClosed(providerType);
            }
            AConfigsGroup configsGroup = RewardAdHelper.getConfigsGroup();
            if (configsGroup != null) {
                RewardAdHelper.INSTANCE.reportEvent(configsGroup, RewardAdHelper.getSelectedSdk(), BaseHelper.Events.SHOW);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
                throw null;
            }
        }
    }

    @Override
    public void onRewardExposed(@NotNull String providerType) {
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        RewardListener.DefaultImpls.onRewardExposed(this, providerType);
        // Compares this relay's own providerName, not the callback's argument, with the selected
        // SDK. On a match this provider is made current and shown in the stored Activity before
        // the listener hears of the exposure.
        if (this.providerName.equals(RewardAdHelper.getSelectedSdk())) {
            RewardAdHelper.setCurrentProvider(this.provider);
            this.provider.show(this.activity);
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
        // Plain forward; onLoadSuccess and onError also call it directly to pass the newly
        // selected SDK name to the listener.
        if (this.listener != null) {
            this.listener.onRewardSkipped(providerType);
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
        RewardListener.DefaultImpls.onStartRequest(this, providerType);
        // Reports REQUEST under the selected SDK, which may differ from the providerType that
        // started the request.
        AConfigsGroup configsGroup = RewardAdHelper.getConfigsGroup();
        if (configsGroup != null) {
            RewardAdHelper.INSTANCE.reportEvent(configsGroup, RewardAdHelper.getSelectedSdk(), BaseHelper.Events.REQUEST);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigsGroup");
            throw null;
        }
    }
}
