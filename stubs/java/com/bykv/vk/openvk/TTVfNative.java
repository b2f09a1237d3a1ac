// Stand-in for the CSJ (Pangle) ad SDK, which can't be had here: loads an express banner for a
// slot, its count of feed ads, or a reward video, and answers on the main thread, with a plain placeholder ad, or an error
// for a slot with no id.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TTVfNative {
    public static final int ERROR_NO_SLOT = 40004;

    private final Context context;

    public TTVfNative(Context context) {
        this.context = context;
    }

    public interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();

        void onRdVideoCached(TTRdVideoObject ad);
    }

    /** Loads a reward video; it is cached right after it loads. */
    public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slot.getCodeId().isEmpty()) {
                listener.onError(ERROR_NO_SLOT, "广告位id为空");
                return;
            }
            TTRdVideoObject ad = new TTRdVideoObject(slot.getCodeId());
            listener.onRdVideoVrLoad(ad);
            listener.onRdVideoCached();
            listener.onRdVideoCached(ad);
        });
    }

    /** Loads the slot's count of feed ads. */
    public void loadNtExpressVn(VfSlot slot, NtExpressVfListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slot.getCodeId().isEmpty()) {
                listener.onError(ERROR_NO_SLOT, "广告位id为空");
                return;
            }
            List<TTNtExpressObject> ads = new ArrayList<>();
            for (int i = 1; i <= slot.getAdCount(); i++) ads.add(new TTNtExpressObject(context, slot.getCodeId() + " " + i));
            listener.onNtExpressVnLoad(ads);
        });
    }

    public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slot.getCodeId().isEmpty()) {
                listener.onError(ERROR_NO_SLOT, "广告位id为空");
            } else {
                listener.onNtExpressVnLoad(Collections.singletonList(new TTNtExpressObject(context, slot.getCodeId())));
            }
        });
    }
}
