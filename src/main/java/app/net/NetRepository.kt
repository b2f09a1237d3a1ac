package app.net

import cn.briletia.gumpert.common.model.APIException
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.APIResponse
import java.io.IOException

/**
 * Runs a request and turns its envelope into an APIResult. A failed envelope is thrown as an
 * APIException, so every failure, a network one or the server's, goes through handleError.
 */
open class NetRepository {

    suspend fun <T> request(block: suspend () -> APIResult<T>): APIResult<T> {
        return try {
            block()
        } catch (e: Exception) {
            // An empty message makes handleError fall back to the exception's own message.
            handleError(e, "")
        }
    }

    fun <T> handleResponse(response: APIResponse<T>?): APIResult<T> {
        @Suppress("UNCHECKED_CAST")
        return APIResult.Success(checked(response).data as T)
    }

    fun handleAnyResponse(response: APIResponse<*>?): APIResult<Any?> = APIResult.Success(checked(response).data)

    private fun checked(response: APIResponse<*>?): APIResponse<*> {
        // A null envelope counts as a failure with code -1.
        if (response == null) throw APIException(-1, "服务器无响应")
        if (response.status != 0) throw APIException(response.status, response.msg)
        return response
    }

    fun <T> parseResponse(response: APIResponse<T>?): APIResult<T> = handleResponse(response)

    @Throws(IOException::class)
    open fun handleError(exception: Exception, errorMessage: String): APIResult.Error {
        if (exception is APIException) return APIResult.Error(exception)
        // Every non-API exception gets code -1; for example, an exception with message "timeout"
        // becomes Error(-1, "timeout").
        return APIResult.Error(APIException(-1, errorMessage.ifEmpty { exception.message ?: "网络请求失败" }))
    }
}
