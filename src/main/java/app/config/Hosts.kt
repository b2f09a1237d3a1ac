/*
 * Chooses the API host from app string resources: getHost asks isOnlineMode, which re-reads the
 * api_env resource on every call, then returns the online or test host, each loaded lazily once
 * and then cached.
 */
package app.config

import cn.briletia.gumpert.common.base.BaseApplication
import cn.net.telridor.martin.R

object Hosts {

    @get:JvmName("onlineHostValue")
    private val onlineHost by lazy {
        BaseApplication.CONTEXT.getString(R.string.online_host)
    }

    @get:JvmName("testHostValue")
    private val testHost by lazy {
        BaseApplication.CONTEXT.getString(R.string.test_host)
    }


    private fun getOnlineHost(): String {
        return onlineHost
    }

    private fun getTestHost(): String {
        return testHost
    }

    fun getHost(): String {
        return if (isOnlineMode()) getOnlineHost() else getTestHost()
    }

    fun isOnlineMode(): Boolean {
        // Only the exact value test selects test mode; online and any other value fall back to
        // online mode.
        return when (BaseApplication.CONTEXT.getString(R.string.api_env)) {
            "test" -> false
            "online" -> true
            else -> true
        }
    }
}
