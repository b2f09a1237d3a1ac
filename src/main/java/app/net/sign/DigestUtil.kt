package app.net.sign

import java.security.MessageDigest

/** The digest the request signature is built with: lower-case hex MD5 of the UTF-8 text. */
object DigestUtil {
    /**
     * Always 32 hex characters, two per byte; for example, the byte 0x0a becomes "0a".
     */
    fun digest(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
