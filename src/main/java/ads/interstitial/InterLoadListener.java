/*
 * Routes one interstitial provider's callbacks to an outer listener and to a shared load state
 * kept in static members of InterstitialAdManager. That state is the pending provider configs, the
 * loaded-provider map, the selected SDK, the current provider, the delivered flag and a timeout
 * timer. Loads that finish are cached in the provider map. Only the selected SDK delivers, and a
 * failed provider makes the selection fall back to the next priority or to an already-loaded
 * provider. The delivered flag gates the outer onLoaded, so it fires only while the flag is false.
 * Lifecycle events are reported under the selected SDK, not the callback's provider type.
 */
package ads.interstitial;

import cn.briletia.core.base.provider.BaseAdProvider;
import cn.briletia.core.helper.BaseHelper;
import cn.briletia.core.listener.InterListener;

import app.util.ProviderSorter;
import java.util.ArrayList;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 插屏请求回调监听器
 */
public final class InterLoadListener implements InterListener {
    /**
     * Key under which this listener's provider is cached in the provider map once it loads.
     */
    public final String providerName;
    public final BaseAdProvider provider;
    public final InterListener listener;
    /**
     * Priority map handed in at construction; the remaining and loaded candidates are derived from
     * it, and onError may clear it in place.
     */
    public final LinkedHashMap<String, Integer> providerPriorities;

    public InterLoadListener(
            InterListener listener,
            String providerName,
            BaseAdProvider provider,
            LinkedHashMap<String, Integer> providerPriorities) {
        this.listener = listener;
        this.providerName = providerName;
        this.provider = provider;
        this.providerPriorities = providerPriorities;
    }

    @Override
    public void onLoaded(@NotNull String providerType) {
        // Once the manager reports a timeout, late loads are dropped entirely: nothing is cached
        // and nothing is reported.
        if (InterstitialAdManager.INSTANCE.isTimedOut()) return;

        // Removing the loaded type keeps the configs map, later sent with every load report,
        // limited to providers still pending.
        InterstitialAdManager.getProviderConfigs().remove(providerType);  // remove matched provider

        // The instance is cached only when the callback's type matches this listener's own name,
        // so each map entry holds the provider that actually loaded.
        if (providerName.equals(providerType)) {
            InterstitialAdManager.getProviderMap().put(providerType, provider);
        }

        // Providers other than the selected one stay cached as fallbacks for onLoadSuccess and
        // onError and do not notify the outer listener here.
        if (providerType.equals(InterstitialAdManager.getSelectedSdk())) {
            if (InterstitialAdManager.isDelivered()) return;

            // The timer is cancelled before delivery so the timeout cannot fire after an ad is
            // already available.
            InterstitialAdManager.INSTANCE.cancelTimer();
            InterstitialAdManager.setCurrentProvider(provider); // set current provider
            // onReady reports SHOW and forwards readiness, so the outer listener sees onReady
            // before onLoaded.
            onReady(InterstitialAdManager.getSelectedSdk());

            if (listener != null) {
                listener.onLoaded(providerType);
            }

            InterstitialAdManager.setDelivered(true);
        }

        // Status 1 is reported for every load that passes both guards, including non-selected
        // providers that were only cached.
        InterstitialAdManager.INSTANCE.reportLoadResult(
                InterstitialAdManager.getAdId(),
                1,
                InterstitialAdManager.getConfigsGroup(),
                InterstitialAdManager.getSelectedSdk(),
                providerPriorities,
                InterstitialAdManager.getProviderConfigs());
    }

    @Override
    public void onShown(@NotNull String providerType) {
        if (listener != null) {
            listener.onShown(providerType);
        }
        // The event is tagged with the selected SDK, not with providerType.
        InterstitialAdManager.INSTANCE.reportEvent(
                InterstitialAdManager.getConfigsGroup(),
                InterstitialAdManager.getSelectedSdk(),
                BaseHelper.Events.INTER_SHOWN,
                null);
    }

    @Override
    public void onCached(@NotNull String providerType) {
        if (listener != null) {
            listener.onCached(providerType);
        }
    }

    @Override
    public void onRenderSuccess(@NotNull String providerType) {
        // The interface's default implementation runs first, then the wrapper's own handling.
        InterListener.DefaultImpls.onRenderSuccess(this, providerType);

        // Render success counts only for the selected SDK, which also becomes the current provider
        // here.
        if (providerType.equals(InterstitialAdManager.getSelectedSdk())) {
            InterstitialAdManager.setCurrentProvider(provider);

            if (listener != null) {
                listener.onRenderSuccess(providerType);
            }
        }
    }

    @Override
    public void onCompleted(@NotNull String providerType) {
        InterListener.DefaultImpls.onCompleted(this, providerType);

        if (listener != null) {
            listener.onCompleted(providerType);
        }
    }

    @Override
    public void onReady(@NotNull String providerType) {
        InterListener.DefaultImpls.onReady(this, providerType);
        // SHOW is reported and forwarded only for the selected SDK; the calls from onLoaded,
        // onLoadSuccess and onError all pass it.
        if (providerType.equals(InterstitialAdManager.getSelectedSdk())) {

            InterstitialAdManager.INSTANCE.reportEvent(InterstitialAdManager.getConfigsGroup(),
                    InterstitialAdManager.getSelectedSdk(),
                    BaseHelper.Events.SHOW,
                    null);

            if (listener != null) {
                listener.onReady(providerType);
            }
        }
    }

    @Override
    public void onClicked(@NotNull String providerType) {
        InterListener.DefaultImpls.onClicked(this, providerType);

        InterstitialAdManager.INSTANCE.reportEvent(InterstitialAdManager.getConfigsGroup(),
                InterstitialAdManager.getSelectedSdk(),
                BaseHelper.Events.CLICK,
                null);
    }

    @Override
    public void onClosed(@NotNull String providerType) {
        if (listener != null) {
            listener.onClosed(providerType);
        }
    }

    @Override
    public void onExposed(@NotNull String providerType) {
        InterListener.DefaultImpls.onExposed(this, providerType);
        InterstitialAdManager.INSTANCE.reportEvent(
                InterstitialAdManager.getConfigsGroup(),
                InterstitialAdManager.getSelectedSdk(),
                BaseHelper.Events.EXPOSURE,
                null);
    }

    @Override
    public void onFinished(@NotNull String providerType) {
        InterListener.DefaultImpls.onFinished(this, providerType);
        InterstitialAdManager.INSTANCE.reportEvent(
                InterstitialAdManager.getConfigsGroup(),
                InterstitialAdManager.getSelectedSdk(),
                BaseHelper.Events.FINISH,
                null);
    }

    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String message) {
        // Same timeout guard as onLoaded: after a timeout this callback changes no state.
        if (InterstitialAdManager.INSTANCE.isTimedOut()) return;

        if (listener != null) {
            listener.onLoadSuccess(providerType, message);
        }
        // remove the matched provider
        InterstitialAdManager.getProviderConfigs().remove(providerType);

        // no remaining providers
        LinkedHashMap<String, Integer> priorities = InterstitialAdManager.INSTANCE
                .removeProvider(providerPriorities, providerType);
        // Example: priorities {A:1, B:2} with a callback for A leave {B:2}, so selection goes on;
        // with only {A:1}, nothing remains, so status 0 is reported and the outer listener gets
        // onError.
        if (priorities.size() == 0) {
            InterstitialAdManager.INSTANCE.cancelTimer();
            InterstitialAdManager.INSTANCE.reportLoadResult(
                    InterstitialAdManager.getAdId(),
                    0,
                    InterstitialAdManager.getConfigsGroup(),
                    InterstitialAdManager.getSelectedSdk(),
                    priorities,
                    InterstitialAdManager.getProviderConfigs());

            if (listener != null) {
                listener.onError(message);
            }
        } else {
            // A new selection is needed only when the removed provider was the selected one;
            // otherwise the current choice stands.
            if (InterstitialAdManager.getSelectedSdk().equals(providerType)) {
                // 优先级排序
                String selectedSdk = ProviderSorter.INSTANCE.selectProvider(InterstitialAdManager.getAdType(), priorities);
                // A null choice is stored as an empty string.
                InterstitialAdManager.setSelectedSdk(selectedSdk == null ? "" : selectedSdk);

                // 从已加载成功的缓存中获取
                if (InterstitialAdManager.getProviderMap().get(InterstitialAdManager.getSelectedSdk()) != null) {
                    InterstitialAdManager.setCurrentProvider(InterstitialAdManager.getProviderMap()
                            .get(InterstitialAdManager.getSelectedSdk()));
                    InterstitialAdManager.INSTANCE.cancelTimer();
                    onReady(InterstitialAdManager.getSelectedSdk());

                    // onReady has already run here; an earlier delivery still suppresses the outer
                    // onLoaded and also skips the report below.
                    if (InterstitialAdManager.isDelivered()) return;

                    InterstitialAdManager.setDelivered(true);
                    if (listener != null) {
                        listener.onLoaded(InterstitialAdManager.getSelectedSdk());
                    }
                }
            }

            // Status 1 is reported with the shrunken priority map, so the report lists only
            // providers still in play.
            InterstitialAdManager.INSTANCE.reportLoadResult(
                    InterstitialAdManager.getAdId(),
                    1,
                    InterstitialAdManager.getConfigsGroup(),
                    InterstitialAdManager.getSelectedSdk(),
                    priorities, // remaining providers
                    InterstitialAdManager.getProviderConfigs());
        }
    }

    @Override
    public void onError(@Nullable String message) {
        InterListener.DefaultImpls.onError(this, message);

        // Clearing the pending configs means the reports below always send an empty configs map.
        InterstitialAdManager.getProviderConfigs().clear();

        // Any provider that loaded before the error becomes the fallback instead of failing the
        // whole request.
        if (!InterstitialAdManager.getProviderMap().isEmpty()) {
            // Priorities are cut down to providers present in the loaded map. Example: {A:1, B:2,
            // C:3} with only B and C loaded gives {B:2, C:3}, and the sorter then chooses among
            // those.
            LinkedHashMap<String, Integer> priorities = InterstitialAdManager.INSTANCE
                    .retainProviders(providerPriorities, new ArrayList<>(InterstitialAdManager.getProviderMap().keySet()));

            String selectedSdk = ProviderSorter.INSTANCE.selectProvider(InterstitialAdManager.getAdType(), priorities);
            InterstitialAdManager.setSelectedSdk(selectedSdk == null ? "" : selectedSdk);
            InterstitialAdManager.setCurrentProvider(InterstitialAdManager.getProviderMap()
                    .get(InterstitialAdManager.getSelectedSdk()));
            onReady(InterstitialAdManager.getSelectedSdk());

            // When an ad was already delivered, the failure produces neither a report nor a second
            // outer onLoaded.
            if (InterstitialAdManager.isDelivered()) return;

            InterstitialAdManager.setDelivered(true);

            InterstitialAdManager.INSTANCE.reportLoadResult(
                    InterstitialAdManager.getAdId(),
                    1,
                    InterstitialAdManager.getConfigsGroup(),
                    InterstitialAdManager.getSelectedSdk(),
                    priorities,
                    InterstitialAdManager.getProviderConfigs());

            if (listener != null) {
                listener.onLoaded(InterstitialAdManager.getSelectedSdk());
            }
        } else {
            // This clears the map passed to the constructor, so the status-0 report carries no
            // priorities.
            providerPriorities.clear();
            InterstitialAdManager.INSTANCE.reportLoadResult(
                    InterstitialAdManager.getAdId(),
                    0,
                    InterstitialAdManager.getConfigsGroup(),
                    InterstitialAdManager.getSelectedSdk(),
                    providerPriorities,
                    InterstitialAdManager.getProviderConfigs());

            if (listener != null) {
                listener.onError(message);
            }
        }
    }

    @Override
    public void onSkipped(@NotNull String providerType) {
        // Skip is reported under the selected SDK.
        InterListener.DefaultImpls.onSkipped(this, providerType);
        InterstitialAdManager.INSTANCE.reportEvent(
                InterstitialAdManager.getConfigsGroup(),
                InterstitialAdManager.getSelectedSdk(),
                BaseHelper.Events.SKIP,
                null);
    }

    @Override
    public void onStartRequest(@NotNull String providerType) {
        // Each provider's request start is reported, but it is tagged with the selected SDK, not
        // with providerType.
        InterListener.DefaultImpls.onStartRequest(this, providerType);
        InterstitialAdManager.INSTANCE.reportEvent(
                InterstitialAdManager.getConfigsGroup(),
                InterstitialAdManager.getSelectedSdk(),
                BaseHelper.Events.REQUEST,
                null);
    }
}
