// Stand-in for the GDT (Tencent) ad SDK, which can't be had here: one feed ad, a plain placeholder
// view that plays as a video once attached (ready, start, and its end after VIDEO_MS), and reports
// its exposure and its click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    public static final long VIDEO_MS = 3000;

    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;
    private boolean destroyed;

    NativeExpressADView(Context context, String title, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        TextView text = new TextView(context);
        text.setText("优量汇信息流广告 " + title);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.parseColor("#2E7D32"));
        text.setPadding(24, 24, 24, 24);
        addView(text);
        setOnClickListener(v -> listener.onADClicked(this));
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (destroyed) return;
                listener.onADExposure(NativeExpressADView.this);
                play();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void play() {
        if (mediaListener == null) return;
        mediaListener.onVideoInit(this);
        mediaListener.onVideoLoading(this);
        mediaListener.onVideoReady(this, VIDEO_MS);
        mediaListener.onVideoStart(this);
        postDelayed(() -> {
            if (!destroyed) mediaListener.onVideoComplete(this);
        }, VIDEO_MS);
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        this.mediaListener = listener;
    }

    /**
     * Empty here, as the view is filled from construction; in the real SDK the ad stays blank
     * until render() is called.
     */
    public void render() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
