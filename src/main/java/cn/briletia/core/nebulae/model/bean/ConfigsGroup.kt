package cn.briletia.core.nebulae.model.bean

/** The server's config of one ad space, in its order. */
class ConfigsGroup : ArrayList<AdConfig>()
