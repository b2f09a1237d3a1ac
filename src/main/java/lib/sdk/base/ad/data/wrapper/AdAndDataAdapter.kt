package lib.sdk.base.ad.data.wrapper

import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper

/** Wraps the app's items and the ads placed among them as one list's items. */
class AdAndDataAdapter<T> {
    /**
     * One ad becomes one list item of type SATELLINK.
     */
    fun wrap(ad: SatelLinkAd): SatelLinkDataWrapper<T> = SatelLinkDataWrapper(DataType.SATELLINK, satelLinkAd = ad)

    /**
     * A new mutable list is returned so callers can insert ads among the items; an empty input
     * gives an empty list.
     */
    fun wrapAll(items: List<T>): MutableList<SatelLinkDataWrapper<T>> =
        items.mapTo(ArrayList()) { SatelLinkDataWrapper(DataType.DATA, data = it) }
}
