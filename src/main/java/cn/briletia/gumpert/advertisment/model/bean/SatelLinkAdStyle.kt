package cn.briletia.gumpert.advertisment.model.bean

/** How an ad is drawn (its ad_style). */
enum class SatelLinkAdStyle(val value: Int) {
    PURE_PIC(1),
    BIG_PIC_TEXT(2),
    MULTI_PIC_TEXT(3),
    LEFT_IMAGE_RIGHT_TEXT(4),
    /**
     * Values are the server's ad_style codes; 5 and 6 have no entry.
     */
    VIDEO(7)
}
