package app.nebulae

import app.net.sign.DeviceParamsInterceptor
import cn.briletia.core.nebulae.net.NebulaeApiService
import cn.briletia.gumpert.common.net.BaseRetrofitClient
import okhttp3.OkHttpClient

/**
 * The ad platform's client: every request carries the device fields and the signature.
 */
object NetworkClients : BaseRetrofitClient() {
    private val nebulaeApi by lazy { getService(NebulaeApiService::class.java, NebulaeApiService.baseUrl) }

    fun nebulaeApi(): NebulaeApiService = nebulaeApi

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(DeviceParamsInterceptor())
    }
}
