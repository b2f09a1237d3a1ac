/*
 * Tracks whether the app is in the foreground and whether the network is ready. Both flags are
 * static, so every caller shares them, and isReady returns true only when both are set.
 */
package app.state;

import org.jetbrains.annotations.NotNull;

public final class AppState {
    public final static @NotNull AppState INSTANCE = new AppState();

    public static boolean appForeground = false;
    public static boolean networkReady = false;

    public final void setAppForeground(boolean foreground) {
        appForeground = foreground;
    }

    public final void setNetworkReady(boolean ready) {
        networkReady = ready;
    }

    public final boolean isReady() {
        return appForeground && networkReady;
    }
}
