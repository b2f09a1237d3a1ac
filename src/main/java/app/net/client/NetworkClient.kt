/*
 * Central Retrofit client for the app's API. Each of the four service interfaces is created lazily
 * through the base class's getService against Hosts.getHost(), then reused. handleBuilder
 * configures the shared OkHttp client with an on-disk response cache, cookies kept in shared
 * preferences, retry on connection failure, and header, common and network-cache interceptors.
 */
package app.net.client

import app.config.Hosts
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.net.BaseRetrofitClient
import cn.net.telridor.martin.net.services.AccountApiService
import cn.net.telridor.martin.net.services.AppConfigApiService
import cn.net.telridor.martin.net.services.HomeApiService
import cn.net.telridor.martin.net.services.MineApiService
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import lib.shared.base.core.net.CommonInterceptor
import lib.shared.base.core.net.NetworkCacheInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

object NetworkClient : BaseRetrofitClient() {
    /**
     * The host is read once, on first access. A later change to Hosts does not affect a service
     * that has already been built.
     */
    private val appConfigServiceLazy = lazy { getService(AppConfigApiService::class.java, Hosts.getHost()) }
    private val accountServiceLazy = lazy { getService(AccountApiService::class.java, Hosts.getHost()) }

    private val mineServiceLazy = lazy { getService(MineApiService::class.java, Hosts.getHost()) }

    private val homeServiceLazy = lazy { getService(HomeApiService::class.java, Hosts.getHost()) }

    /**
     * SetCookieCache keeps cookies in memory, while SharedPrefsCookiePersistor stores them so they
     * survive app restarts.
     */
    private val cookieJarLazy = lazy {
        PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(BaseApplication.appContext))
    }

    private fun getCookieJar(): PersistentCookieJar = cookieJarLazy.value
    val instance: NetworkClient get() = this
    val appConfigService: AppConfigApiService get() = appConfigServiceLazy.value
    val accountService: AccountApiService get() = accountServiceLazy.value
    fun getMineService(): MineApiService = mineServiceLazy.value
    val homeService: HomeApiService get() = homeServiceLazy.value
    override fun handleBuilder(builder: OkHttpClient.Builder) {
        val cacheDirectory = File(BaseApplication.appContext.getCacheDir(), "responses")
        // toLong applies only to the last 1024, but that makes the whole product a Long: 50 × 1024
        // × 1024 = 52,428,800 bytes (50 MiB).
        builder.cache(Cache(cacheDirectory, 50 * 1024 * 1024.toLong()))
            .cookieJar(getCookieJar())
            .retryOnConnectionFailure(true)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(CommonInterceptor())
            .addNetworkInterceptor(NetworkCacheInterceptor())
    }
}
