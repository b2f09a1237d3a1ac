// Stand-in for the outside SDKs' early set-up at application attach (none of them is served here):
// it keeps the application and starts nothing.
package app.util.boot;

import android.app.Application;

public final class SdkBootstrap {
    private static Application application;

    private SdkBootstrap() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application application() {
        return application;
    }
}
