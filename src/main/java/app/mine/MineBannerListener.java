/*
 * Reacts to banner ad events on the Mine page by forwarding each event to the BannerListener
 * default implementation. On an error or a close, it then works on the fl_banner frame in the
 * fragment's view. The fragment is the only state, and the frame is looked up again on each call
 * instead of being cached.
 */
package app.mine;

import android.widget.FrameLayout;

import cn.briletia.core.listener.BannerListener;
import cn.net.telridor.martin.R;
import cn.net.telridor.martin.ui.mine.MineFragment;

import app.ui.visibility.ViewVisibility;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Banner callbacks for the Mine page. Only an error and banner close change the UI. All
 * others use the interface defaults.
 */
public final class MineBannerListener implements BannerListener {

    /**
     * Source of the root view in which fl_banner is found; getView() is dereferenced directly, so
     * the fragment must have a view when onError or onClosed runs.
     */
    public final MineFragment mineFragment;

    public MineBannerListener(MineFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void onLoadSuccess(@NotNull String providerType, @Nullable String message) {
        BannerListener.DefaultImpls.onLoadSuccess(this, providerType, message);
    }

    /** A failed banner leaves the frame hidden; nothing is asked again. */
    @Override
    public void onError(@Nullable String msg) {
        BannerListener.DefaultImpls.onError(this, msg);
        // Only visibility changes here; any views already in the frame stay in it, unlike in
        // onClosed.
        FrameLayout frameLayout = (FrameLayout) mineFragment.getView().findViewById(R.id.fl_banner);
        ViewVisibility.hide(frameLayout);
    }

    @Override
    public void onClicked(@NotNull String providerType) {
        BannerListener.DefaultImpls.onClicked(this, providerType);
    }

    @Override
    public void onExposed(@NotNull String providerType) {
        BannerListener.DefaultImpls.onExposed(this, providerType);
    }

    @Override
    public void onStartRequest(@Nullable String providerType) {
        BannerListener.DefaultImpls.onStartRequest(this, providerType);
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
    public void onClosed(@NotNull String providerType) {
        BannerListener.DefaultImpls.onClosed(this, providerType);
        ((FrameLayout) mineFragment.getView().findViewById(R.id.fl_banner)).removeAllViews();
        FrameLayout frameLayout = (FrameLayout) mineFragment.getView().findViewById(R.id.fl_banner);
        ViewVisibility.hide(frameLayout);
    }

}
