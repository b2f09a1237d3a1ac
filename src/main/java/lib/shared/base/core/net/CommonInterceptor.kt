/*
 * Times each call through the rest of the chain and logs it at debug level once the response is
 * back.
 */
package lib.shared.base.core.net

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each call's method, URL, status and time. */
class CommonInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        // If this throws, the exception passes on and nothing is logged.
        val response = chain.proceed(request)
        Log.d("Http", "${request.method} ${request.url} -> ${response.code} (${System.currentTimeMillis() - start}ms)")
        return response
    }
}
