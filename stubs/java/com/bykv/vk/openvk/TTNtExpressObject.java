// Stand-in for the CSJ (Pangle) ad SDK, which can't be had here: an express ad that renders a
// plain placeholder view, reports its show once it is attached and its click, and offers the
// "not interested" close; with a video listener set it plays as a video once shown, its end after
// VIDEO_MS.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public final class TTNtExpressObject {
    private final Context context;
    private final String codeId;
    private NtInteractionListener interactionListener;
    private TTVfDislike.DislikeInteractionCallback dislikeCallback;
    private View view;
    private ExpressVideoListener videoListener;
    private boolean destroyed;

    public static final long VIDEO_MS = 3000;

    public interface ExpressVideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoStartPlay();

        void onVideoPaused();

        void onVideoContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onClickRetry();

        void onVideoComplete();
    }

    public interface NtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onDismiss();
    }

    TTNtExpressObject(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public void setExpressInteractionListener(NtInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setVideoAdListener(ExpressVideoListener listener) {
        this.videoListener = listener;
    }

    public void destroy() {
        destroyed = true;
        view = null;
    }

    private void play(View v) {
        if (videoListener == null || destroyed) return;
        videoListener.onVideoLoad();
        videoListener.onVideoStartPlay();
        v.postDelayed(() -> {
            if (!destroyed) videoListener.onVideoComplete();
        }, VIDEO_MS);
    }

    public View getExpressAdView() {
        return view;
    }

    /** Builds the ad's view; a long press opens the "not interested" choice, which closes it. */
    public void render() {
        TextView text = new TextView(context);
        text.setText("穿山甲广告 " + codeId);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.parseColor("#333333"));
        text.setPadding(24, 24, 24, 24);
        text.setOnClickListener(v -> {
            if (interactionListener != null) interactionListener.onClicked(v, 1);
        });
        text.setOnLongClickListener(v -> {
            if (dislikeCallback != null) dislikeCallback.onSelected(0, "不感兴趣", false);
            return true;
        });
        text.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (interactionListener != null) interactionListener.onShow(v, 1);
                play(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view = text;
        if (interactionListener != null) interactionListener.onRenderSuccess(text, 0f, 0f);
    }
}
