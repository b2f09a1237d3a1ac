package app.ui.home;

import android.widget.FrameLayout;

import cn.briletia.core.listener.BannerListener;
import cn.net.telridor.martin.R;
import cn.net.telridor.martin.ui.home.HomeItemFragment;

import com.blankj.utilcode.util.LogUtils;

import app.ui.visibility.ViewVisibility;

import i.j.a.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Banner callbacks for the home item fragment; most events only delegate to the interface
 * defaults.
 */
public final class HomeBannerListener implements BannerListener {
    public final HomeItemFragment fragment;

    /**
     * The fragment's header view must hold the ad container, since failure and close handling look
     * it up there.
     */
    public HomeBannerListener(HomeItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailed(@NotNull String providerType, @Nullable String errorMessage) {
        BannerListener.DefaultImpls.onAdFailed(this, providerType, errorMessage);
    }

    @Override
    public void onAdStartRequest(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdStartRequest(this, providerType);
    }

    @Override
    public void onAdLoaded(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdLoaded(this, providerType);
    }

    @Override
    public void onAdExpose(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdExpose(this, providerType);
    }

    // No banner could be shown: hide the container
    @Override
    public void onAdFailedAll(@Nullable String providerType) {
        BannerListener.DefaultImpls.onAdFailedAll(this, providerType);
        // Hides the container so no empty space is left where the banner would be.
        ViewVisibility.hide((FrameLayout) fragment.getMHeaderView().findViewById(R.id.ad_container));
        // Logs the provider type, which may be null here.
        LogUtils.c(providerType);
    }

    @Override
    public void onAdClicked(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdClicked(this, providerType);
    }

    @Override
    public void onAdShow(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdShow(this, providerType);
    }

    @Override
    public void onAdRenderSuccess(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdRenderSuccess(this, providerType);
    }

    @Override
    public void onAdRenderFail(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdRenderFail(this, providerType);
    }

    @Override
    public void onAdClose(@NotNull String providerType) {
        Intrinsics.e(providerType, "providerType");
        BannerListener.DefaultImpls.onAdClose(this, providerType);
        ((FrameLayout) fragment.getMHeaderView().findViewById(R.id.ad_container)).removeAllViews();
        ViewVisibility.hide((FrameLayout) fragment.getMHeaderView().findViewById(R.id.ad_container));
    }

    @Override
    public void onAdDismiss(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdDismiss(this, providerType);
    }

    @Override
    public void onAdRequest(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdRequest(this, providerType);
    }
}
