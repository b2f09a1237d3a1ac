/*
 * Chrome client that passes page events on to the callback held by WebViewDelegate. JavaScript
 * alerts become long toasts on the delegate's activity. Load progress drives both the progress and
 * page-finished callbacks, non-null titles are passed on, and file-chooser requests go to the
 * callback.
 */
package app.web.bridge;

import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.util.ui.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebChromeClientImpl extends WebChromeClient {
    public final WebViewDelegate delegate;


    public WebChromeClientImpl(WebViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onJsAlert(@NotNull WebView view, @NotNull String url, @NotNull String message, @NotNull JsResult result) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(result, "result");
        FragmentActivity activity = WebViewDelegate.getActivity(delegate);
        if (activity != null) {
            ToastUtils.show(activity, message, Toast.LENGTH_LONG);
        }
        // The alert is confirmed even when no activity is available, so the page script is not
        // left waiting.
        result.confirm();

        // Returning true tells the web view the alert was handled; the confirmed JsResult lets the
        // page's script go on.
        return true;
    }

    @Override
    public void onProgressChanged(@Nullable WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        WebViewDelegate.getCallback(delegate).onProgressChanged(newProgress);
        // The page-finished signal comes from here, when progress reaches 100, rather than from
        // WebViewClientImpl.onPageFinished, which only logs; each progress report of 100 or more
        // sends it again.
        if (newProgress >= 100) {
            WebViewDelegate.getCallback(this.delegate).onPageFinished();
        }
    }

    @Override
    public void onReceivedTitle(@Nullable WebView view, @Nullable String title) {
        super.onReceivedTitle(view, title);
        if (title != null) {
            WebViewDelegate.getCallback(this.delegate).onReceivedTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(@NotNull WebView webView, @NotNull ValueCallback<Uri[]> filePathCallback, @NotNull WebChromeClient.FileChooserParams fileChooserParams) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(filePathCallback, "filePathCallback");
        Intrinsics.checkNotNullParameter(fileChooserParams, "fileChooserParams");
        WebViewDelegate.getCallback(this.delegate).onShowFileChooser(filePathCallback, fileChooserParams);
        // Returning true tells the web view the chooser is handled, so the callback must answer
        // filePathCallback for the page's file input to complete.
        return true;
    }


}
