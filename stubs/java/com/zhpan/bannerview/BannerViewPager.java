// Stand-in for BannerViewPager (com.zhpan.bannerview, not served): the pages in a ViewPager2,
// swiped by hand; looping, auto-play and indicator settings are kept but not drawn.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    private final ViewPager2 pager;
    private BaseBannerAdapter<T> adapter;
    private boolean canLoop;
    private boolean autoPlay;
    private int indicatorStyle;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setIndicatorStyle(int style) {
        this.indicatorStyle = style;
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * Unlike the library's create(), which also sets up looping, auto-play and the indicator from
     * these settings, this only hands the adapter to the ViewPager2.
     */
    public void create() {
        pager.setAdapter(adapter);
    }

    public void create(List<? extends T> data) {
        create();
        refreshData(data);
    }

    public void refreshData(List<? extends T> data) {
        adapter.setData(data);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }
}
