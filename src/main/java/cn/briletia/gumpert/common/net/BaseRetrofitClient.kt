package cn.briletia.gumpert.common.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * One OkHttp client for all of a subclass's services; the subclass adds its cache, cookies and
 * interceptors in handleBuilder.
 */
abstract class BaseRetrofitClient {

    /**
     * Built once, on the first getService call; handleBuilder runs then, so what it reads must be
     * ready by that point.
     */
    private val client: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
        handleBuilder(builder)
        builder.build()
    }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    /** baseUrl must end with "/". */
    fun <T> getService(serviceClass: Class<T>, baseUrl: String): T {
        // A new Retrofit each call, all sharing the one client.
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
            .create(serviceClass)
    }
}
