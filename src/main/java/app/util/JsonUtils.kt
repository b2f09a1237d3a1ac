package app.util

import com.google.gson.Gson

object JsonUtils {
    /**
     * A single Gson instance is shared by every call.
     */
    private val gson = Gson()

    /** null for a null or empty text; a malformed one throws JsonSyntaxException. */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return gson.fromJson(json, clazz)
    }

    /**
     * A null value serializes to the text null.
     */
    fun toJson(any: Any?): String = gson.toJson(any)
}
