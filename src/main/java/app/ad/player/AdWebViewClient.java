/*
 * Diverts every URL the ad WebView tries to load: the link goes to the app router with the
 * WebView's context, and the ad container is detached from its parent.
 */
package app.ad.player;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ad.core.AdViewUtils;

import cn.net.telridor.martin.utils.MartinRouter;

import org.jetbrains.annotations.NotNull;

public final class AdWebViewClient extends WebViewClient {

    public final ViewGroup container;

    public AdWebViewClient(ViewGroup container) {
        this.container = container;
    }

    @Override
    public boolean shouldOverrideUrlLoading(@NotNull WebView webView, @NotNull String url) {
        Context context = webView.getContext();
        MartinRouter.INSTANCE.open(context, url);
        AdViewUtils.removeFromParent(container);
        // Returning true stops the WebView from loading the URL itself, so the page never changes
        // in place.
        return true;
    }
}
