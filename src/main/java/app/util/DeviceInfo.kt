/*
 * Reads identifiers and version fields from the system settings, the package manager and the build
 * info on every call, with nothing cached. The MAC, IMSI and IMEI getters always return empty
 * strings.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * The device and app fields sent with requests; what the system no longer gives an app (IMEI,
 * IMSI, MAC) is sent empty.
 */
object DeviceInfo {
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getPackageName(context: Context): String = context.packageName

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * This is the int versionCode field, which newer API levels deprecate in favour of
     * longVersionCode.
     */
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    fun getMacAddress(context: Context): String = ""

    /**
     * This is an alias of getMacAddress, so it is always empty.
     */
    fun getMac(context: Context): String = getMacAddress(context)

    fun getImsi(context: Context): String = ""

    fun getImei(context: Context): String = ""

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getAppVersion(context: Context): String = getVersionName(context)

    /**
     * Returns the incremental number of the system build, or an empty string when there is none.
     */
    fun getAppStoreVersion(context: Context): String = Build.VERSION.INCREMENTAL ?: ""
}
