/*
 * Bridges JavaScript calls to the web view delegate by passing each call's method name and a new
 * copy of its argument array to WebViewDelegate.handleJsInvoke. The Kotlin null checks throw a
 * NullPointerException if either argument is null.
 */
package app.web.bridge;

import cn.briletia.gumpert.common.web.JsInvokeCallBack;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class JsCallbackAdapter implements JsInvokeCallBack {
    public final WebViewDelegate delegate;

    public JsCallbackAdapter(WebViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onJsInvoke(@NotNull String method, @NotNull Object... params) {
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(params, "params");
        this.delegate.handleJsInvoke(method, Arrays.copyOf(params, params.length));
    }

}
