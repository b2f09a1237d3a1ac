// Stand-in for a phone maker's push channel of the Umeng push SDK, which can't be had here: no-op.
package org.android.agoo.honor;

import android.content.Context;

public final class HonorRegister {
    private HonorRegister() {
    }

    public static void register(Context context) {
    }
}
