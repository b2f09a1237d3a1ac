/*
 * Sorts SatelLinkAd items by ascending feed position via Kotlin's compareValues. Both arguments
 * are cast, so any other element type throws ClassCastException.
 */
package app.ui.home;

import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd;

import kotlin.comparisons.ComparisonsKt;

public final class FeedPositionComparator<T> implements java.util.Comparator<T> {
    @Override
    public final int compare(T t1, T t2) {
        return ComparisonsKt.compareValues(((SatelLinkAd)t1).getFeed_position(), ((SatelLinkAd)t2).getFeed_position());
    }
}
