package cn.briletia.gumpert.common.utils

/** Text checks the forms use. */
object StringUtils {
    /**
     * Null and "" are empty; a string of spaces is not.
     */
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /**
     * The same check as isNotEmpty.
     */
    fun isNotNullOrEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /** A mainland mobile number: 11 digits starting with 1. */
    fun isPhoneNumber(text: CharSequence?): Boolean = text != null && Regex("1\\d{10}").matches(text)

    /** An SMS code: 4 to 6 digits. */
    fun isVerificationCode(text: CharSequence?): Boolean = text != null && Regex("\\d{4,6}").matches(text)

    /** A price text without a trailing .0: "¥99.0" is "¥99", "¥9.9" stays. */
    fun formatPrice(price: String): String = price.replace(Regex("\\.0+$"), "")
}
