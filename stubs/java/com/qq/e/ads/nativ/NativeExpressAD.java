// Stand-in for the GDT (Tencent) ad SDK, which can't be had here: loads up to the asked count of
// feed ads for a placement, as plain placeholder views (an error for a placement with no id).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    public static final int ERROR_NO_PLACEMENT = 4001;

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> ads);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);
    }

    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId == null ? "" : posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId.isEmpty()) {
                listener.onNoAD(new AdError(ERROR_NO_PLACEMENT, "广告位id为空"));
                return;
            }
            List<NativeExpressADView> ads = new ArrayList<>();
            for (int i = 1; i <= count; i++) ads.add(new NativeExpressADView(context, posId + " " + i, listener));
            listener.onADLoaded(ads);
        });
    }
}
