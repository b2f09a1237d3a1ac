package cn.briletia.gumpert.advertisment.model.bean

/** A list item: the app's data, or an ad placed among it. */
class SatelLinkDataWrapper<T>(
    val type: DataType,
    val data: T? = null,
    val satelLinkAd: SatelLinkAd? = null
)
