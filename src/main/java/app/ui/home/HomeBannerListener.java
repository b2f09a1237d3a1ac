/*
 * Handles banner ad events for a HomeItemFragment's header. Every callback first runs the
 * BannerListener interface default, reached through DefaultImpls as Kotlin compiles interface
 * defaults. Only onError and onClosed add behaviour. Each looks up the header's ad_container on
 * every call and hides it, and onClosed also removes the container's child views first.
 */
package app.ui.home;

import android.widget.FrameLayout;

import cn.briletia.core.listener.BannerListener;
import cn.net.telridor.martin.R;
import cn.net.telridor.martin.ui.home.HomeItemFragment;

import com.blankj.utilcode.util.LogUtils;

import app.ui.visibility.ViewVisibility;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HomeBannerListener implements BannerListener {
    /**
     * Held for the listener's lifetime. Its header view must contain ad_container as a FrameLayout
     * whenever onError or onClosed fires, or the cast fails.
     */
    public final HomeItemFragment fragment;

    public HomeBannerListener(HomeItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String errorMessage) {
        BannerListener.DefaultImpls.onLoadSuccess(this, providerType, errorMessage);
    }

    @Override
    public void onStartRequest(@NotNull String providerType) {
        BannerListener.DefaultImpls.onStartRequest(this, providerType);
    }

    @Override
    public void onAdLoaded(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdLoaded(this, providerType);
    }

    @Override
    public void onExposed(@NotNull String providerType) {
        BannerListener.DefaultImpls.onExposed(this, providerType);
    }

    // No banner could be shown: hide the container
    @Override
    public void onError(@Nullable String providerType) {
        BannerListener.DefaultImpls.onError(this, providerType);
        // The container is hidden after the default handler runs, so a failed load leaves no empty
        // slot in the header.
        ViewVisibility.hide((FrameLayout) fragment.getMHeaderView().findViewById(R.id.ad_container));
        // providerType is nullable only in this callback and is logged as given.
        LogUtils.d(providerType);
    }

    @Override
    public void onClicked(@NotNull String providerType) {
        BannerListener.DefaultImpls.onClicked(this, providerType);
    }

    @Override
    public void onShown(@NotNull String providerType) {
        BannerListener.DefaultImpls.onShown(this, providerType);
    }

    @Override
    public void onRendered(@NotNull String providerType) {
        BannerListener.DefaultImpls.onRendered(this, providerType);
    }

    @Override
    public void onRenderFailed(@NotNull String providerType) {
        BannerListener.DefaultImpls.onRenderFailed(this, providerType);
    }

    @Override
    public void onClosed(@NotNull String providerType) {
        // Only this callback checks providerType explicitly, throwing if it is null before any
        // view is touched.
        Intrinsics.checkNotNullParameter(providerType, "providerType");
        // After the default handler runs, the banner views are removed before the container is
        // hidden, so nothing stale remains if the container is shown again.
        BannerListener.DefaultImpls.onClosed(this, providerType);
        ((FrameLayout) fragment.getMHeaderView().findViewById(R.id.ad_container)).removeAllViews();
        ViewVisibility.hide((FrameLayout) fragment.getMHeaderView().findViewById(R.id.ad_container));
    }

    @Override
    public void onBannerDismissed(@NotNull String providerType) {
        BannerListener.DefaultImpls.onBannerDismissed(this, providerType);
    }

}
