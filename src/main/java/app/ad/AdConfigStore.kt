package app.ad

/**
 * The ad space ids by position key ("ad_splash", "ad_banner", "ad_inter", ...), set at start-up.
 */
object AdConfigStore {
    private var adIds: Map<String, String> = emptyMap()

    fun set(ids: Map<String, String>) {
        adIds = ids
    }

    fun adIds(): Map<String, String> = adIds
}
