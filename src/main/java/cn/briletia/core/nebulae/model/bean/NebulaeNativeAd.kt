package cn.briletia.core.nebulae.model.bean

/**
 * One loaded feed ad: the SDK's own ad object (a NebulaeAd for the platform's ads), the provider
 * type that loaded it, and the config's tracker that goes with it.
 */
class NebulaeNativeAd @JvmOverloads constructor(
    val advertising: Any,
    val adProviderType: String,
    var tracker: Tracker? = null
)
