/*
 * Reads and writes one private SharedPreferences file. get picks the typed getter from the
 * default's runtime class, and put picks the typed putter from the value's class. Only String,
 * Int, Long, Boolean and Float are handled, and any other type throws IllegalArgumentException.
 */
package app.util.storage.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preferences store; a value's type is taken from the default or the value given.
 */
object PrefsUtils {
    private const val FILE_NAME = "martin_prefs"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * If a key was stored under another type, the typed getter throws ClassCastException. For
     * example, put(ctx, k, "5") followed by get(ctx, k, 0) throws.
     */
    fun get(context: Context, key: String, default: Any): Any {
        val prefs = prefs(context)
        return when (default) {
            is String -> prefs.getString(key, default) ?: default
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> throw IllegalArgumentException("不支持的类型: ${default.javaClass}")
        }
    }

    fun put(context: Context, key: String, value: Any) {
        val editor = prefs(context).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("不支持的类型: ${value.javaClass}")
        }
        // apply writes to disk in the background, but the in-memory map is updated first, so a get
        // made right after already sees the value.
        editor.apply()
    }

    fun remove(context: Context, key: String) {
        prefs(context).edit().remove(key).apply()
    }
}

/**
 * The cast is unchecked because T comes from the default's type, so getPreference(key, 0) yields
 * an Int.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> Context.getPreference(key: String, default: T): T = PrefsUtils.get(this, key, default) as T

fun Context.putPreference(key: String, value: Any) = PrefsUtils.put(this, key, value)
