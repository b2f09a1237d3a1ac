// Stand-in for a phone maker's push channel of the Umeng push SDK, which can't be had here: no-op.
package org.android.agoo.vivo;

import android.content.Context;

public final class VivoRegister {
    private VivoRegister() {
    }

    public static void register(Context context) {
    }
}
