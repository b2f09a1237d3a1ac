// Stand-in for the CSJ (Pangle) ad SDK, which can't be had here: a reward video that plays once in
// a plain placeholder dialog. Its show, a tap on its bar, the end of its video (after VIDEO_MS) with
// the reward, and its close reach the interaction listener.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class TTRdVideoObject {
    public static final long VIDEO_MS = 3000;

    private final String codeId;
    private RdVrInteractionListener listener;
    private boolean shown;

    public interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean verify, int amount, String name);

        void onSkippedVideo();
    }

    TTRdVideoObject(String codeId) {
        this.codeId = codeId;
    }

    public void setShowDownLoadBar(boolean show) {
    }

    public void setRdVrInteractionListener(RdVrInteractionListener listener) {
        this.listener = listener;
    }

    public void setRewardPlayAgainInteractionListener(RdVrInteractionListener listener) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Plays the video once; a second show does nothing, as an ad can only be shown once. */
    public void showRdVideoVr(Activity activity) {
        if (shown) return;
        shown = true;
        Dialog dialog = new Dialog(activity);
        TextView text = new TextView(activity);
        text.setText("穿山甲激励视频 " + codeId);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.parseColor("#222222"));
        text.setGravity(Gravity.CENTER);
        text.setPadding(48, 96, 48, 96);
        text.setOnClickListener(v -> {
            if (listener != null) listener.onVideoBarClick();
        });
        dialog.setContentView(text);
        dialog.setOnShowListener(d -> {
            if (listener != null) listener.onShow();
        });
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onClose();
        });
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener == null || !dialog.isShowing()) return;
            listener.onVideoComplete();
            listener.onRdVerify(true, 1, "奖励");
        }, VIDEO_MS);
    }
}
