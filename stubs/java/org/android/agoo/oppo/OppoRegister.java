// Stand-in for a phone maker's push channel of the Umeng push SDK, which can't be had here: no-op.
package org.android.agoo.oppo;

import android.content.Context;

public final class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
