package cn.briletia.gumpert.common.model

/**
 * The outcome of a request: the parsed data, an error with the server's status and text, or a
 * request that was not made.
 */
sealed class APIResult<out T> {
    data class Success<out T>(val data: T) : APIResult<T>()

    class Error(val exception: APIException) : APIResult<Nothing>()

    /**
     * No request was made, so there is no status or message.
     */
    object RequestDeny : APIResult<Nothing>()
}

/** A failed request: the server's status (or -1 when no answer came) and its message. */
class APIException(val status: Int, val msg: String) : Exception(msg)
