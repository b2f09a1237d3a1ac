// Stand-in for a phone maker's push channel of the Umeng push SDK, which can't be had here: no-op.
package org.android.agoo.mezu;

import android.content.Context;

public final class MeizuRegister {
    private MeizuRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
