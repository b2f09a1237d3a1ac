package cn.briletia.gumpert.advertisment.model.bean

/** What an ad is (its ad_type): a normal ad, or a page of its own (h5_src). */
enum class SatelLinkAdType(val value: Int) {
    NORMAL(1),
    /**
     * Values are the server's ad_type codes and must match them.
     */
    H5_SOURCE(2)
}
