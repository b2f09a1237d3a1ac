// Stand-in for the GDT (Tencent) ad SDK, which can't be had here: a banner view that loads a plain
// placeholder ad for its placement (an error for a placement with no id), reports its exposure once
// attached and its click.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    public static final int ERROR_NO_PLACEMENT = 4001;

    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId == null ? "" : posId;
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked());
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onADExposure();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setDownloadConfirmListener(DownloadConfirmListener confirmListener) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId.isEmpty()) {
                listener.onNoAD(new AdError(ERROR_NO_PLACEMENT, "广告位id为空"));
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("优量汇广告 " + posId);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(Color.parseColor("#2E7D32"));
            text.setPadding(24, 24, 24, 24);
            addView(text);
            listener.onADReceive();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
