/*
 * Keeps WebViewDelegate objects in three shared, synchronized lists so pages can reuse web views:
 * in use, idle (created ahead of time), and recycled by release. acquire takes a recycled delegate
 * if there is one, otherwise an idle or new one, and marks it in use. release recycles the
 * delegate, or destroys it once the pool already counts maxPoolSize delegates. preinit puts one
 * idle delegate in place when the idle list is empty.
 */
package app.web.bridge;

import app.util.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * WebView资源池
 */
public final class WebViewPool {

    @NotNull
    public static final WebViewPool INSTANCE = new WebViewPool();

    @NotNull
    public static List<WebViewDelegate> inUseDelegates =
            Collections.synchronizedList(new ArrayList<WebViewDelegate>());

    @NotNull
    public static List<WebViewDelegate> idleDelegates =
            Collections.synchronizedList(new ArrayList<WebViewDelegate>());

    @NotNull
    public static List<WebViewDelegate> recycledDelegates =
            Collections.synchronizedList(new ArrayList<WebViewDelegate>());

    public static int maxPoolSize = 4;

    private final WebViewDelegate createDelegate() {
        return new WebViewDelegate();
    }

    private final int totalCount() {
        // Counts delegates in all three lists, so idle and in-use delegates also count toward
        // maxPoolSize.
        return 0 + inUseDelegates.size() + idleDelegates.size() + recycledDelegates.size();
    }

    // Prefers a recycled delegate; taking an idle one refills the idle list
    private final WebViewDelegate obtainDelegate() {
        WebViewDelegate delegate;
        if (recycledDelegates.isEmpty()) {
            if (idleDelegates.isEmpty()) {
                delegate = createDelegate();
                // With nothing to reuse, two delegates are created: one returned now and one left
                // idle for the next call.
                idleDelegates.add(createDelegate());
            } else {
                delegate = idleDelegates.get(0);
                idleDelegates.remove(0);
                // Taking an idle delegate appends a fresh one, so the idle list keeps its size.
                idleDelegates.add(createDelegate());
            }

        } else {
            delegate = recycledDelegates.get(0);
            recycledDelegates.remove(0);
        }

        Logger.instance.debug("AppWebViewPool", "getAvailable " + delegate);

        return delegate;
    }

    @NotNull
    public final WebViewDelegate acquire() {
        WebViewDelegate delegate = obtainDelegate();
        inUseDelegates.add(delegate);
        return delegate;
    }

    public final void preinit() {
        if (idleDelegates.isEmpty()) {
            WebViewDelegate delegate = createDelegate();
            idleDelegates.add(delegate);

            Logger.instance.debug("AppWebViewPool", "preinit finish : " + delegate);
        }
    }

    public final void release(@NotNull WebViewDelegate webViewDelegate) {
        Intrinsics.checkNotNullParameter(webViewDelegate, "webViewDelegate");
        // Removed first so the released delegate is not counted in the total below.
        inUseDelegates.remove(webViewDelegate);

        int total = totalCount();
        // With the limit of 4, a count of 2 in use, 1 idle and 1 recycled totals 4, so the
        // delegate is destroyed; 1 in use and 1 idle total 2, so it is recycled. A negative limit
        // always recycles.
        if (maxPoolSize >= 0 && maxPoolSize <= total) {
            Logger.instance.debug("AppWebViewPool", "destroy " + webViewDelegate);
            webViewDelegate.destroy();
        } else {
            Logger.instance.debug("AppWebViewPool", "recycle " + webViewDelegate);
            webViewDelegate.recycle();
            recycledDelegates.add(webViewDelegate);
        }

    }
}
