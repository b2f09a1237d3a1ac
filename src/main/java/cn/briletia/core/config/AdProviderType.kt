package cn.briletia.core.config

/**
 * The ad SDKs that the server's config may name; value is the config's "sdk" field.
 */
enum class AdProviderType(val value: String) {
    /**
     * Nebula's registry entry holds the platform app id that every report uses.
     */
    Nebula("nebula"),
    CSJ("csj"),
    GDT("gdt"),
    KS("ks")
}
