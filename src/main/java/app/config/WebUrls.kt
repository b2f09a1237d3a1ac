/*
 * Exposes web page URLs read from string resources. Each is resolved lazily on first use and then
 * kept for the life of the process; only the search URL depends on Hosts.isOnlineMode.
 */
package app.config

import cn.briletia.gumpert.common.base.BaseApplication
import cn.net.telridor.martin.R

object WebUrls {
    /**
     * Self-reference marked JvmField, giving Java callers a static field that points at this
     * object.
     */
    @JvmField
    val instance = this

    @get:JvmName("searchUrlValue")
    private val searchUrl by lazy {
        // The online or test choice is made once, at the first read, and that result is kept for
        // later calls.
        if (Hosts.isOnlineMode())
            BaseApplication.CONTEXT.getString(R.string.search_online)
        else BaseApplication.CONTEXT.getString(R.string.search_test)
    }

    @get:JvmName("imageCaptchaUrlValue")
    private val imageCaptchaUrl by lazy {
        BaseApplication.CONTEXT.getString(R.string.url_image_captcha)
    }

    @get:JvmName("disclaimerUrlValue")
    private val disclaimerUrl by lazy {
        BaseApplication.CONTEXT.getString(R.string.url_disclaimer)
    }

    @get:JvmName("userPermissionUrlValue")
    private val userPermissionUrl by lazy {
        BaseApplication.CONTEXT.getString(R.string.url_user_permission_agreement)
    }

    @get:JvmName("licenseCenterUrlValue")
    private val licenseCenterUrl by lazy {
        BaseApplication.CONTEXT.getString(R.string.url_license_center)
    }

    fun getSearchUrl() = searchUrl

    fun getDisclaimerUrl() = disclaimerUrl

    fun getImageCaptchaUrl() = imageCaptchaUrl

    fun getLicenseCenterUrl() = licenseCenterUrl

    fun getUserPermissionUrl() = userPermissionUrl
}
