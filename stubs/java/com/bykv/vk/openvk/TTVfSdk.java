// Stand-in for the CSJ (Pangle) ad SDK, which can't be had here: the entry that makes loaders.
package com.bykv.vk.openvk;

import android.content.Context;

public final class TTVfSdk {
    private TTVfSdk() {
    }

    public static TTVfNative createVfNative(Context context) {
        return new TTVfNative(context);
    }
}
