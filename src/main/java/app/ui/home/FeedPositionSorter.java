/*
 * Applies the same ascending feed-position ordering as FeedPositionComparator. Both arguments are
 * cast to SatelLinkAd, so any other element type throws ClassCastException.
 */
package app.ui.home;

import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd;

import kotlin.comparisons.ComparisonsKt;

public final class FeedPositionSorter<T> implements java.util.Comparator<T> {
    @Override
    public final int compare(T t1, T t2) {
        return ComparisonsKt.compareValues(((SatelLinkAd)t1).getFeed_position(), ((SatelLinkAd)t2).getFeed_position());
    }
}
