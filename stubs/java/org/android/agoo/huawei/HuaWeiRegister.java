// Stand-in for a phone maker's push channel of the Umeng push SDK, which can't be had here: no-op.
package org.android.agoo.huawei;

import android.content.Context;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Context context) {
    }
}
