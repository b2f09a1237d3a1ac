// Stand-in for the bundle of extra outside SDKs the app starts (none of them is served here): it
// starts nothing and says so in the log.
package app.sdk.extra;

import android.util.Log;

public final class ExtraSdkManager {
    private static final ExtraSdkManager INSTANCE = new ExtraSdkManager();
    private boolean started;

    public static ExtraSdkManager instance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
        Log.d("ExtraSdkManager", "no extra SDKs in this build");
    }

    public boolean isStarted() {
        return started;
    }
}
