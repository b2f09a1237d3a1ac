package cn.briletia.gumpert.common.router

/** How a URL is opened: in the app, or by the outside browser for a third-party page. */
object RouterFlags {
    /**
     * Passed as plain ints, so these values must not change.
     */
    const val FLAG_SHOW_IN_APP = 0
    const val FLAG_THIRD_PARTY_PAGE = 1
}
