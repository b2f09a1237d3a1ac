// Stand-in for the Kuaishou ad SDK, which can't be had here: a banner view that loads a plain
// placeholder ad for its placement (an error for a placement with no id), and reports its show
// once attached, its click, and its close on a long press.
package com.kwad.sdk.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KsBannerView extends FrameLayout {
    public static final int ERROR_NO_PLACEMENT = 40003;

    public interface AdListener {
        void onAdLoaded();

        void onAdShowStart();

        void onAdClicked();

        void onAdShowEnd();

        void onAdClosed();

        void onError(int code, String msg);
    }

    private final String posId;
    private final AdListener listener;

    public KsBannerView(Activity activity, String posId, AdListener listener) {
        super(activity);
        this.posId = posId == null ? "" : posId;
        this.listener = listener;
        setOnClickListener(v -> listener.onAdClicked());
        setOnLongClickListener(v -> {
            listener.onAdClosed();
            return true;
        });
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShowStart();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                listener.onAdShowEnd();
            }
        });
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId.isEmpty()) {
                listener.onError(ERROR_NO_PLACEMENT, "广告位id为空");
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("快手广告 " + posId);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(Color.parseColor("#E65100"));
            text.setPadding(24, 24, 24, 24);
            addView(text);
            listener.onAdLoaded();
        });
    }
}
