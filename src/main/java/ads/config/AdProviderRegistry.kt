package ads.config

import cn.briletia.core.base.provider.BaseAdProvider

/**
 * The providers of the SDKs that are set up, by the config's sdk name, with each platform's app id.
 */
object AdProviderRegistry {
    /**
     * appId is mutable, so an empty id can be filled in after registration.
     */
    class Entity(val type: String, var appId: String, val provider: BaseAdProvider)

    val instance: AdProviderRegistry get() = this

    private val entities = LinkedHashMap<String, Entity>()

    fun register(type: String, appId: String, provider: BaseAdProvider) {
        // Registering a type again replaces its entry, and LinkedHashMap keeps the first
        // registration's position.
        entities[type] = Entity(type, appId, provider)
    }

    fun findEntity(type: String): Entity? = entities[type]

    /**
     * This is the live map, not a copy; iteration follows registration order.
     */
    fun providerEntities(): Map<String, Entity> = entities

    fun provider(sdk: String): BaseAdProvider? = entities[sdk]?.provider
}
