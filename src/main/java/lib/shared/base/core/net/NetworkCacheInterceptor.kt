package lib.shared.base.core.net

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The API's answers depend on the user and the token, so a cached one must be checked with the
 * server before it is used.
 */
class NetworkCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces the server's own Cache-Control rather than adding to it; "no-cache" on
        // a response means a stored copy must be revalidated before reuse.
        return chain.proceed(chain.request()).newBuilder()
            .header("Cache-Control", "no-cache")
            .build()
    }
}
