/*
 * Serves the two ad platforms' Retrofit services. Each service is created on first use with its
 * own base URL, and every client builder handed in gets the device-parameter interceptor.
 */
package app.nebulae

import app.net.sign.DeviceParamsInterceptor
import cn.briletia.core.nebulae.net.NebulaeApiService
import cn.briletia.gumpert.advertisment.net.SatelLinkApiService
import cn.briletia.gumpert.common.net.BaseRetrofitClient
import okhttp3.OkHttpClient

/**
 * The ad platforms' client (星云 and 卫星链接): every request carries the device fields and the
 * signature.
 */
object NetworkClients : BaseRetrofitClient() {
    /**
     * Built lazily, on the first call to nebulaeApi().
     */
    private val nebulaeApi by lazy { getService(NebulaeApiService::class.java, NebulaeApiService.baseUrl) }

    private val satelLinkApi by lazy { getService(SatelLinkApiService::class.java, SatelLinkApiService.baseUrl) }

    fun nebulaeApi(): NebulaeApiService = nebulaeApi

    fun satelLinkApi(): SatelLinkApiService = satelLinkApi

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        // The interceptor is added to every request of these clients.
        builder.addInterceptor(DeviceParamsInterceptor())
    }
}
