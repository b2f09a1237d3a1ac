package app.util

/**
 * 优先级排序: the provider to show is the one with the highest configured weight; on equal weights
 * the one named first in the config.
 */
object ProviderSorter {
    @JvmStatic
    fun selectProvider(key: String, weights: LinkedHashMap<String, Int>): String? {
        @Suppress("UNCHECKED_CAST")
        val sorted = weights.entries.sortedWith(EntryValueComparator<Any>() as Comparator<Map.Entry<String, Int>>)
        // The order comes from EntryValueComparator; empty weights give null.
        val selected = sorted.firstOrNull()?.key
        // The whole weight map is logged, not only the selected key.
        AdLogger.log("$key 选择广告: $selected, 权重: $weights")
        return selected
    }
}
