package app.util;

import java.util.Comparator;
import java.util.Map;

// Orders map entries by their Integer value, largest first.
public final class EntryValueComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object t, Object t2) {
        // Values are cast to Integer, so an entry holding any other value type throws
        // ClassCastException.
        return kotlin.comparisons.ComparisonsKt.compareValues((Integer) ((Map.Entry) t2).getValue(), (Integer) ((Map.Entry) t).getValue());
    }
}
