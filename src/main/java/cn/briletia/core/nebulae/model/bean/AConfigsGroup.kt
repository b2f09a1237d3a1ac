package cn.briletia.core.nebulae.model.bean

/**
 * The config a request ran with; failed is true for the empty stand-in kept after a failed or
 * timed-out config request.
 */
class AConfigsGroup(val configsGroup: ConfigsGroup, val failed: Boolean)
