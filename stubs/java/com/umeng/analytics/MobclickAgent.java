// Stand-in for the Umeng SDK (analytics), which can't be had here: page views are counted in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    private static final List<String> pages = new ArrayList<>();

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onPageStart(String page) {
        pages.add(page);
    }

    public static void onPageEnd(String page) {
    }

    /**
     * Empty here; Umeng's own call records the start of a session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
