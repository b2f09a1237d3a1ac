/*
 * Arbitrates a splash ad race in which each competing provider has its own instance of this
 * listener, and all instances read and write the static state in SplashAdHelper: selected SDK,
 * provider cache, providers set, loaded and timed-out flags, and the timeout timer. onSplashStart
 * caches the instance's provider and shows it if it is the selected one. onLoadSuccess removes a
 * provider from the pending map and, when the selected one drops out, picks a successor and shows
 * it if it is already cached. onError falls back to the best cached provider or forwards the
 * error, and most callbacks end by reporting an event or a load result tagged with the selected
 * SDK.
 */
package ads.interstitial;

import android.view.ViewGroup;

import cn.briletia.core.base.provider.BaseAdProvider;
import cn.briletia.core.helper.BaseHelper;
import cn.briletia.core.listener.BaseListener;
import cn.briletia.core.listener.SplashListener;

import app.util.ProviderSorter;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps one provider's splash callbacks and arbitrates among several competing providers through
 * static state in SplashAdHelper. Only the provider whose name equals the selected SDK may be
 * shown, and the loaded flag lets at most one show.
 */
public final class SplashProviderListener implements SplashListener {
    public final SplashListener listener;
    /**
     * Provider names mapped to integers; it is what ProviderSorter chooses from and what load
     * results report, and onError clears it when nothing is cached.
     */
    public final LinkedHashMap<String, Integer> pendingProviders;
    public final ViewGroup container;
    public final String providerType;
    public final BaseAdProvider adProvider;

    /**
     * Stores the arguments as given; listener may be null, since every use of it in this class is
     * null-checked.
     */
    public SplashProviderListener(SplashListener listener, LinkedHashMap<String, Integer> pendingProviders, ViewGroup container, String providerType, BaseAdProvider adProvider) {
        this.listener = listener;
        this.pendingProviders = pendingProviders;
        this.container = container;
        this.providerType = providerType;
        this.adProvider = adProvider;
    }

    @Override
    public void onExposed(@NotNull String providerType) {
        // Runs the interface default, then reports EXPOSURE tagged with the selected SDK, not the
        // providerType argument; onFinished, onSkipped, onStartRequest and onClicked do the same
        // with their own events.
        SplashListener.DefaultImpls.onExposed(this, providerType);
        SplashAdHelper.INSTANCE.reportEvent(SplashAdHelper.getConfigsGroup(), SplashAdHelper.getSelectedSdk(), BaseHelper.Events.EXPOSURE);
    }

    @Override
    public void onFinished(@NotNull String providerType) {
        SplashListener.DefaultImpls.onFinished(this, providerType);
        SplashAdHelper.INSTANCE.reportEvent(SplashAdHelper.getConfigsGroup(), SplashAdHelper.getSelectedSdk(), BaseHelper.Events.FINISH);
    }

    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String errorMsg) {
        // Once the timeout has fired, late results change no shared state and report nothing.
        if (SplashAdHelper.INSTANCE.isTimedOut()) {
            return;
        }
        if (this.listener != null) {
            this.listener.onLoadSuccess(providerType, errorMsg);
        }
        // The provider leaves the providers set, and remaining is the pending map without it, as
        // returned by removeProvider; every branch below works from remaining.
        SplashAdHelper.getProviders().remove(providerType);
        LinkedHashMap<String, Integer> remaining = SplashAdHelper.INSTANCE.removeProvider(this.pendingProviders, providerType);
        // With no provider left, the timer stops, result code 0 is reported, and the wrapped
        // listener gets onError with this callback's message.
        if (remaining.size() == 0) {
            SplashAdHelper.INSTANCE.cancelTimer();
            SplashAdHelper.INSTANCE.reportLoadResult(SplashAdHelper.getAdSpaceId(), 0, SplashAdHelper.getConfigsGroup(), SplashAdHelper.getSelectedSdk(), remaining, SplashAdHelper.getProviders());
            if (this.listener != null) {
                this.listener.onError(errorMsg);
                return;
            }
            return;
        }
        // Reselection happens only when the provider that dropped out is the selected one; any
        // other provider leaving is just reported below.
        if (Intrinsics.areEqual(providerType, SplashAdHelper.getSelectedSdk())) {
            // The current provider dropped out, so pick the next one from the remaining providers
            String selected = ProviderSorter.selectProvider(SplashAdHelper.getPositionName(), remaining);
            SplashAdHelper.setSelectedSdk(selected == null ? "" : selected);
            // The successor is shown here only if its onSplashStart has already put it in the
            // cache; otherwise its own onSplashStart can show it later, since its name now matches
            // the selected SDK.
            if (SplashAdHelper.getProviderCache().get(SplashAdHelper.getSelectedSdk()) != null) {
                // The loaded flag stops a second show when another path has already displayed a
                // splash.
                if (SplashAdHelper.isLoaded()) {
                    return;
                }
                SplashAdHelper.setLoaded(true);
                BaseAdProvider selectedProvider = SplashAdHelper.getProviderCache().get(SplashAdHelper.getSelectedSdk());
                // Reports the selection through onSplashClicked, which only forwards when the name
                // equals the selected SDK, as it now does.
                onSplashClicked(SplashAdHelper.getSelectedSdk());
                if (selectedProvider != null) {
                    selectedProvider.showSplashAd(this.container);
                }
                if (this.listener != null) {
                    this.listener.onSplashStart(SplashAdHelper.getSelectedSdk());
                }
                SplashAdHelper.INSTANCE.cancelTimer();
            }
        }
        // Reached whenever providers remain, so result code 1 is reported whether or not a
        // successor was shown.
        SplashAdHelper.INSTANCE.reportLoadResult(SplashAdHelper.getAdSpaceId(), 1, SplashAdHelper.getConfigsGroup(), SplashAdHelper.getSelectedSdk(), remaining, SplashAdHelper.getProviders());
    }

    @Override
    public void onSkipped(@NotNull String providerType) {
        SplashListener.DefaultImpls.onSkipped(this, providerType);
        SplashAdHelper.INSTANCE.reportEvent(SplashAdHelper.getConfigsGroup(), SplashAdHelper.getSelectedSdk(), BaseHelper.Events.SKIP);
    }

    @Override
    public void onSplashClicked(@NotNull String providerType) {
        // Clicks from any provider other than the selected SDK are neither forwarded nor reported,
        // and the event reported for the selected one is SHOW.
        if (Intrinsics.areEqual(providerType, SplashAdHelper.getSelectedSdk())) {
            if (this.listener != null) {
                this.listener.onSplashClicked(providerType);
            }
            SplashAdHelper.INSTANCE.reportEvent(SplashAdHelper.getConfigsGroup(), SplashAdHelper.getSelectedSdk(), BaseHelper.Events.SHOW);
        }
    }

    @Override
    public void onSplashClosed(@NotNull String providerType) {
        // Closing is only forwarded; no event is reported for it, unlike onSplashEnd.
        if (this.listener != null) {
            this.listener.onSplashClosed(providerType);
        }
    }

    @Override
    public void onSplashEnd(@NotNull String providerType) {
        if (this.listener != null) {
            this.listener.onSplashEnd(providerType);
        }
        SplashAdHelper.INSTANCE.reportEvent(SplashAdHelper.getConfigsGroup(), SplashAdHelper.getSelectedSdk(), BaseHelper.Events.SPLASH_END);
    }

    @Override
    public void onSplashStart(@NotNull String providerType) {
        // As in onLoadSuccess, nothing happens after the timeout.
        if (SplashAdHelper.INSTANCE.isTimedOut()) {
            return;
        }
        // The provider leaves the providers set whether or not it is the selected one.
        SplashAdHelper.getProviders().remove(providerType);
        // Only this instance's own provider is cached, keyed by its name, so a later reselection
        // in onLoadSuccess or onError can show it without waiting.
        if (Intrinsics.areEqual(this.providerType, providerType)) {
            SplashAdHelper.getProviderCache().put(providerType, this.adProvider);
        }
        // A ready provider that is not selected stays cached and unshown; for the selected one,
        // the loaded flag lets only the first show through, and that early return also skips the
        // load report.
        if (providerType.equals(SplashAdHelper.getSelectedSdk())) {
            if (SplashAdHelper.isLoaded()) {
                return;
            }
            this.adProvider.showSplashAd(this.container);
            if (this.listener != null) {
                this.listener.onSplashStart(providerType);
            }
            SplashAdHelper.INSTANCE.cancelTimer();
            SplashAdHelper.setLoaded(true);
        }
        // Reports against this instance's pending map as given, not a narrowed map.
        SplashAdHelper.INSTANCE.reportLoadResult(SplashAdHelper.getAdSpaceId(), 1, SplashAdHelper.getConfigsGroup(), SplashAdHelper.getSelectedSdk(), this.pendingProviders, SplashAdHelper.getProviders());
    }

    @Override
    public void onStartRequest(@NotNull String providerType) {
        SplashListener.DefaultImpls.onStartRequest(this, providerType);
        SplashAdHelper.INSTANCE.reportEvent(SplashAdHelper.getConfigsGroup(), SplashAdHelper.getSelectedSdk(), BaseHelper.Events.REQUEST);
    }

    @Override
    public void onError(@Nullable String errorMsg) {
        SplashListener.DefaultImpls.onError(this, errorMsg);
        // The providers set is emptied first, so both branches below report an empty set.
        SplashAdHelper.getProviders().clear();
        if (!SplashAdHelper.getProviderCache().isEmpty()) {
            // Fall back to the best provider that has already loaded
            if (SplashAdHelper.isLoaded()) {
                return;
            }
            // Loaded is set before choosing, so while it stays set the show paths in onSplashStart
            // and onLoadSuccess, and a repeated error, do not show another splash.
            SplashAdHelper.setLoaded(true);
            // The pending map and the list of cached names go to retainProviders, and its result
            // is both what selectProvider chooses from and what is reported below.
            LinkedHashMap<String, Integer> loaded = SplashAdHelper.INSTANCE.retainProviders(this.pendingProviders, new ArrayList<>(SplashAdHelper.getProviderCache().keySet()));
            String selected = ProviderSorter.selectProvider(SplashAdHelper.getPositionName(), loaded);
            SplashAdHelper.setSelectedSdk(selected == null ? "" : selected);
            // As in onLoadSuccess, onSplashClicked reports the choice, because the selected SDK
            // has just been set to this name.
            onSplashClicked(SplashAdHelper.getSelectedSdk());
            BaseAdProvider selectedProvider = SplashAdHelper.getProviderCache().get(SplashAdHelper.getSelectedSdk());
            // If the chosen name is not in the cache nothing is shown, yet the load result and
            // onSplashStart are still sent.
            if (selectedProvider != null) {
                selectedProvider.showSplashAd(this.container);
            }
            SplashAdHelper.INSTANCE.reportLoadResult(SplashAdHelper.getAdSpaceId(), 1, SplashAdHelper.getConfigsGroup(), SplashAdHelper.getSelectedSdk(), loaded, SplashAdHelper.getProviders());
            if (this.listener != null) {
                this.listener.onSplashStart(SplashAdHelper.getSelectedSdk());
                return;
            }
            return;
        }
        // With nothing cached, the pending map is emptied, result code 0 is reported with it, and
        // only then is the error forwarded.
        this.pendingProviders.clear();
        SplashAdHelper.INSTANCE.reportLoadResult(SplashAdHelper.getAdSpaceId(), 0, SplashAdHelper.getConfigsGroup(), SplashAdHelper.getSelectedSdk(), this.pendingProviders, SplashAdHelper.getProviders());
        if (this.listener != null) {
            this.listener.onError(errorMsg);
        }
    }

    @Override
    public void onClicked(@NotNull String providerType) {
        // Ad clicks report CLICK for any provider, unlike onSplashClicked, which filters by the
        // selected SDK.
        SplashListener.DefaultImpls.onClicked(this, providerType);
        SplashAdHelper.INSTANCE.reportEvent(SplashAdHelper.getConfigsGroup(), SplashAdHelper.getSelectedSdk(), BaseHelper.Events.CLICK);
    }

    @Override
    public void onClosed(@NotNull String providerType) {
        // Only forwarded, like onSplashClosed.
        if (this.listener != null) {
            this.listener.onClosed(providerType);
        }
    }
}
