package app.ad

import android.view.View

/**
 * The ad space ids by position key ("ad_splash", "ad_banner", "ad_inter", ...) and the image
 * loader of the ad views, set at start-up; the app's logo that a half-screen splash ad shows.
 */
object AdConfigStore {
    private var adIds: Map<String, String> = emptyMap()
    /**
     * Null until set at start-up, so callers must cope with having no loader.
     */
    private var imageLoader: AdImageLoader? = null

    /**
     * Replaces the whole map, so keys missing from the new map are gone.
     */
    fun set(ids: Map<String, String>) {
        adIds = ids
    }

    fun set(loader: AdImageLoader) {
        imageLoader = loader
    }

    fun adIds(): Map<String, String> = adIds

    fun imageLoader(): AdImageLoader? = imageLoader

    /** The mine page's banner size in dp; a height of 0 follows the ad. */
    object Mine {
        var width = 0
        var height = 0
    }

    object SplashLogo {
        /**
         * Holds the view itself, which must be detached from any parent before another layout adds
         * it.
         */
        private var logo: View? = null

        fun view(): View? = logo

        /** The app's logo view, which a half-screen splash ad shows under the ad. */
        fun configureImageFormat(view: View) {
            logo = view
        }
    }
}
