package app.mine;

import android.widget.FrameLayout;

import cn.briletia.core.listener.BannerListener;
import cn.net.telridor.martin.R;
import cn.net.telridor.martin.ui.mine.MineFragment;

import app.ui.visibility.ViewVisibility;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Banner callbacks for the Mine page. Only request start and banner close change the UI. All
 * others use the interface defaults.
 */
public final class MineBannerListener implements BannerListener {

    public final MineFragment mineFragment;

    public MineBannerListener(MineFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String message) {
        BannerListener.DefaultImpls.onLoadSuccess(this, providerType, message);
    }

    @Override
    public void onError(@NotNull String providerType) {
        BannerListener.DefaultImpls.onError(this, providerType);
    }

    @Override
    public void onClicked(@NotNull String providerType) {
        BannerListener.DefaultImpls.onClicked(this, providerType);
    }

    @Override
    public void onExposed(@NotNull String providerType) {
        BannerListener.DefaultImpls.onExposed(this, providerType);
    }

    /**
     * On request start, showAd runs and then the banner frame is hidden. The frame stays hidden
     * here and this class never makes it visible again.
     */
    @Override
    public void onStartRequest(@Nullable String providerType) {
        BannerListener.DefaultImpls.onStartRequest(this, providerType);
        mineFragment.showAd();
        // getView() must be non-null, so this callback is only valid while the fragment has a
        // view.
        FrameLayout frameLayout = (FrameLayout) mineFragment.getView().findViewById(R.id.fl_banner);
        ViewVisibility.hide(frameLayout);
    }

    @Override
    public void onSkipped(@NotNull String providerType) {
        BannerListener.DefaultImpls.onSkipped(this, providerType);
    }

    @Override
    public void onFinished(@NotNull String providerType) {
        BannerListener.DefaultImpls.onFinished(this, providerType);
    }

    @Override
    public void onBannerStart(@NotNull String providerType) {
        BannerListener.DefaultImpls.onBannerStart(this, providerType);
    }

    @Override
    public void onBannerEnd(@NotNull String providerType) {
        BannerListener.DefaultImpls.onBannerEnd(this, providerType);
    }

    @Override
    public void onBannerClosed(@NotNull String providerType) {
        // Closing clears the banner's child views and then hides the frame. The frame is looked up
        // twice, once for each step.
        BannerListener.DefaultImpls.onBannerClosed(this, providerType);
        ((FrameLayout) mineFragment.getView().findViewById(R.id.fl_banner)).removeAllViews();
        FrameLayout frameLayout = (FrameLayout) mineFragment.getView().findViewById(R.id.fl_banner);
        ViewVisibility.hide(frameLayout);
    }

    @Override
    public void onBannerClicked(@NotNull String providerType) {
        BannerListener.DefaultImpls.onBannerClicked(this, providerType);
    }

    @Override
    public void onClosed(@NotNull String providerType) {
        BannerListener.DefaultImpls.onClosed(this, providerType);
    }
}
