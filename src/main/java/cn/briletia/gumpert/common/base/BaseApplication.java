package cn.briletia.gumpert.common.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * The application base: holds the process-wide context under the names its callers read, and
 * starts the SDKs (initSdk on the main thread, initSdkInBackground on a worker thread).
 */
public class BaseApplication extends Application {
    /**
     * CONTEXT, context, appContext and instance are one object under four names; all are null
     * until attachBaseContext.
     */
    public static Context CONTEXT;
    public static Context context;
    public static Context appContext;
    public static BaseApplication instance;

    @NotNull
    public static final Companion Companion = new Companion();

    /**
     * Lets Kotlin callers read BaseApplication.Companion.context and .CONTEXT.
     */
    public static final class Companion {
        private Companion() {
        }

        public Context getCONTEXT() {
            return CONTEXT;
        }

        public Context getContext() {
            return context;
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication get() {
        return instance;
    }

    public static BaseApplication getApplication() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set in the earliest hook, before onCreate and before any content provider starts.
        instance = this;
        CONTEXT = this;
        context = this;
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSdk();
        // Nothing waits for this thread; code after startup cannot count on background init being
        // done.
        new Thread(this::initSdkInBackground, "sdk-init").start();
    }

    protected void initSdk() {
    }

    protected void initSdkInBackground() {
    }

    /** The name of the process with the given pid, or the package name when it is not listed. */
    @NotNull
    public String processName(@NotNull Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Falling back to the package name makes an unlisted process count as the main one.
        return context.getPackageName();
    }
}
