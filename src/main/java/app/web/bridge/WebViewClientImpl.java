/*
 * Web view client that logs page and resource events and turns some of them into calls on
 * WebViewDelegate's callback. onPageStarted sets full-screen mode from the URL and reports the
 * start. Main-frame errors that match the current page are reported as page errors by two
 * overloads, and the older one acts only below SDK 23. SSL errors cancel the request, and
 * shouldOverrideUrlLoading decides whether the web view, the delegate or another app handles a
 * navigation.
 */
package app.web.bridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.util.Logger;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebViewClientImpl extends WebViewClient {
    public final WebViewDelegate delegate;

    public WebViewClientImpl(WebViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onLoadResource(@Nullable WebView view, @Nullable String url) {
        super.onLoadResource(view, url);

        // Logs every resource load with a millisecond timestamp and does nothing more.
        Logger.instance.debug("WebViewSettingHelper", "onLoadResource: " + url + "     \n time:" + System.currentTimeMillis());
    }

    @Override
    public void onPageFinished(@NotNull WebView view, @NotNull String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        super.onPageFinished(view, url);

        // Only logs; the callback's page-finished signal comes from WebChromeClientImpl when
        // progress reaches 100.
        Logger.instance.debug("WebViewSettingHelper", "onPageFinished: " + url);
    }

    @Override
    public void onPageStarted(@NotNull WebView webView, @NotNull String url, @Nullable Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(url, "url");
        super.onPageStarted(webView, url, bitmap);

        if (url.contains("need_full_screen=1")) {
            WebViewDelegate.getCallback(this.delegate).setFullScreen(true);
        } else {
            WebViewDelegate.getCallback(this.delegate).setFullScreen(false);
        }

        WebViewDelegate.getCallback(delegate).onPageStarted();
        Logger.instance.debug("WebViewSettingHelper", "onPageStarted: " + url + "    \n time:" + System.currentTimeMillis());
    }

    @Override
    public void onReceivedError(@NotNull WebView view, @NotNull WebResourceRequest request, @NotNull WebResourceError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(error, "error");
        super.onReceivedError(view, request, error);
        Logger.instance.debug("WebViewSettingHelper", "onReceivedError(new Method): description:" + error.getDescription() + "  \n failingUrl " + request.getUrl());
        // Subresource failures, such as an image or script, are logged above but never reported as
        // page errors.
        if (!request.isForMainFrame()) {
            return;
        }
        String url = request.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(url, "request.url.toString()");
        // Errors for a URL that is neither the page's current nor its original URL are ignored. A
        // URL that matches only the original URL passes this check but still fails the current-URL
        // test below.
        if (!(Intrinsics.areEqual(url, view.getUrl()) || Intrinsics.areEqual(url, view.getOriginalUrl()))) {
            return;
        }
        // Any error but -1 (unknown) triggers the page-error callback, bad URL (-12) and failed
        // host lookup or connection alike, and only when the failing URL is the current URL.
        if (error.getErrorCode() != ERROR_UNKNOWN && !TextUtils.isEmpty(url) && Intrinsics.areEqual(url, view.getUrl())) {
            WebViewDelegate.getCallback(this.delegate).onPageError();
        }

    }

    @Override
    public void onReceivedHttpError(@Nullable WebView view, @Nullable WebResourceRequest request, @Nullable WebResourceResponse errorResponse) {
        Uri requestUrl = request != null ? request.getUrl() : null;
        Logger.instance.debug("WebViewSettingHelper", "onReceivedHttpError: " + requestUrl);
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(@Nullable WebView view, @Nullable SslErrorHandler handler, @Nullable SslError error) {
        if (handler != null) {
            // Any certificate error cancels the request, so the page is not loaded over a
            // connection whose SSL check failed.
            handler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(@NotNull WebView webView, @NotNull String url) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(url, "url");
        Logger.instance.debug("hitresult_test", "shouldOverrideUrlLoading: " + url + "   \n time:" + System.currentTimeMillis());
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        Intrinsics.checkNotNullExpressionValue(hitTestResult, "webView.hitTestResult");
        WebView.HitTestResult result = hitTestResult;
        // A network URL with a hit-test type of 0 and no extra data gets the default handling; any
        // other network URL is recorded with setUrl and loaded through the delegate.
        if (URLUtil.isNetworkUrl(url) && result.getType() == 0 && result.getExtra() == null) {
            return super.shouldOverrideUrlLoading(webView, url);
        } else {
            if (URLUtil.isNetworkUrl(url)) {
                WebViewDelegate.setUrl(this.delegate, url);
                WebViewDelegate.loadUrl(this.delegate, url);
            } else {
                // Non-network schemes are handed to other apps
                try {
                    // For example, "tel:123" becomes an ACTION_VIEW intent, and
                    // FLAG_ACTIVITY_NEW_TASK starts it in its own task; when there is no activity,
                    // nothing is launched.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Activity activity = WebViewDelegate.getActivity(this.delegate);
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                } catch (ActivityNotFoundException exception) {
                }
            }

            // Returning true stops the web view from loading the URL itself, whether the delegate
            // loaded it, another app took it, or no app could open it.
            return true;
        }
    }

    /**
     * @param errorCode  错误码
     * @param flag       错误描述
     * @param failingUrl 失败的URL
     */
    @Override
    public void onReceivedError(@Nullable WebView view, int errorCode, @Nullable String flag, @Nullable String failingUrl) {
        super.onReceivedError(view, errorCode, flag, failingUrl);

        Logger.instance.debug("WebViewSettingHelper", "onReceivedError: code:" + errorCode + "   \n description:" + flag + "  \n failingUrl " + failingUrl);

        // From SDK 23 on, this overload returns at once and leaves errors to the request-based
        // overload above.
        if (Build.VERSION.SDK_INT >= 23) {
            return;
        }
        // Goes on only when failingUrl equals the page's current or original URL, or when
        // failingUrl is null and the code is ERROR_BAD_URL.
        if (failingUrl != null && !Intrinsics.areEqual(failingUrl, view != null ? view.getUrl() : null) && !Intrinsics.areEqual(failingUrl, view != null ? view.getOriginalUrl() : null) || failingUrl == null && errorCode != ERROR_BAD_URL) {
            return;
        }
        if (errorCode == ERROR_UNKNOWN) {
            return;
        }
        if (!TextUtils.isEmpty(failingUrl) && view != null && view.getUrl() != null && failingUrl.startsWith(view.getUrl())) {
            WebViewDelegate.getCallback(this.delegate).onPageError();
        }

    }
}
