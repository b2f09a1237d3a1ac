package cn.briletia.gumpert.common.base

import android.os.Process

/** An app's start-up work, run by the application: at attach, at create, and on a later call. */
abstract class BaseAppInitializer {
    /**
     * Called at attach, before the application's onCreate and this object's onCreate.
     */
    abstract fun onAttach(application: BaseApplication)

    abstract fun onCreate(application: BaseApplication)

    abstract fun onDestroy(application: BaseApplication)

    /**
     * Not run at attach or at create.
     */
    abstract fun preInit()

    /** True in the app's own process, not in a service's extra process. */
    fun isMainProcess(application: BaseApplication): Boolean =
        application.processName(application, Process.myPid()) == application.packageName
}
