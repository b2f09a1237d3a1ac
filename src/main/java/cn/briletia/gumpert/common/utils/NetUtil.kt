/*
 * Maps the connected network to a ConnectionType; a network that is present but not connected
 * counts as NONE.
 */
package cn.briletia.gumpert.common.utils

import android.content.Context
import android.net.ConnectivityManager
import cn.briletia.gumpert.common.base.BaseApplication

/**
 * The active network, in ASCII values that can go into request headers.
 */
object NetUtil {
    enum class ConnectionType(val value: String) {
        WIFI("wifi"), MOBILE("mobile"), ETHERNET("ethernet"), NONE("none")
    }

    @Suppress("DEPRECATION")
    private fun activeType(): Int? {
        val cm = BaseApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = cm?.activeNetworkInfo ?: return null
        return if (info.isConnected) info.type else null
    }

    /**
     * Any connected type that is neither Wi-Fi nor Ethernet, such as Bluetooth or VPN, falls to
     * MOBILE.
     */
    fun getConnectionType(): ConnectionType = when (activeType()) {
        null -> ConnectionType.NONE
        ConnectivityManager.TYPE_WIFI -> ConnectionType.WIFI
        ConnectivityManager.TYPE_ETHERNET -> ConnectionType.ETHERNET
        else -> ConnectionType.MOBILE
    }

    /**
     * Gives the enum name, e.g. WIFI, not its lower-case value wifi.
     */
    fun getNetworkName(): String = getConnectionType().name
}
