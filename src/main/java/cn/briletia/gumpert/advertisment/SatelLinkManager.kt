package cn.briletia.gumpert.advertisment

import android.app.Application
import android.content.Context
import app.location.LocationProvider
import cn.briletia.gumpert.advertisment.R
import cn.briletia.gumpert.advertisment.net.SatelLinkApiService

/**
 * 卫星链接: the media's keys, the user agent, how an ad's URL is opened and where the user is.
 */
object SatelLinkManager {
    private var context: Context? = null
    var mediaId = ""
        private set
    var isDebug = false
        private set
    private var openUrl: (String, Boolean) -> Unit = { _, _ -> }
    /**
     * Until init runs, open does nothing and the location is (0.0, 0.0).
     */
    private var location: () -> Pair<Double, Double> = { Pair(0.0, 0.0) }

    fun init(
        app: Application,
        mediaId: String,
        appKey: String,
        appSecret: String,
        debug: Boolean,
        userAgent: String,
        openUrl: (url: String, thirdParty: Boolean) -> Unit,
        location: () -> Pair<Double, Double>
    ) {
        // The Application, so the stored context lives as long as the process.
        context = app
        this.mediaId = mediaId
        isDebug = debug
        SatelLinkApiService.appKey = appKey
        SatelLinkApiService.appSecret = appSecret
        SatelLinkApiService.userAgent = userAgent
        SatelLinkApiService.baseUrl = app.getString(R.string.satellink_host)
        this.openUrl = openUrl
        this.location = location
    }

    /**
     * Throws if init has not run.
     */
    fun context(): Context = context!!

    /** Opens an ad's URL: in the app, or in the outside browser for a third-party page. */
    fun open(url: String, thirdParty: Boolean) = openUrl(url, thirdParty)

    fun getLocation(): Pair<Double, Double> = location()

    /**
     * City id 1 is used when no city is known.
     */
    fun getCityId(): String = (LocationProvider.getCity()?.id ?: 1).toString()
}
