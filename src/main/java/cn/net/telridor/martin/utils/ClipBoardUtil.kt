package cn.net.telridor.martin.utils

import android.content.ClipboardManager
import android.content.Context

/**
 * What the user copied before opening the app: a token wrapped in ¥…¥ (a shared offer), or other
 * text, which is searched for. Once a popup has been shown for it, the clipboard is no longer read.
 */
object ClipBoardUtil {
    /**
     * The two kinds of TokenDecryptResult: a token inside ¥…¥, or plain text to search for.
     */
    const val TYPE_TOKEN = 1
    const val TYPE_SEARCH = 2

    /**
     * Between 4 and 32 letters or digits; for "go ¥Ab12Cd¥ now" the token is "Ab12Cd". The first
     * match wins.
     */
    private val tokenPattern = Regex("¥([A-Za-z0-9]{4,32})¥")
    /**
     * Held in memory only, so it is true again after the process restarts.
     */
    private var enabled = true

    class TokenDecryptResult(val type: Int, val text: String)

    fun setClipboardEnable(enable: Boolean) {
        enabled = enable
    }

    fun readClipboard(context: Context): TokenDecryptResult? {
        if (!enabled) return null
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the first item is read; non-text items are coerced to text. Blank text counts as
        // empty once trimmed.
        val text = manager.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString()?.trim()
        if (text.isNullOrEmpty()) return null
        val token = tokenPattern.find(text)?.groupValues?.get(1)
        return if (token != null) TokenDecryptResult(TYPE_TOKEN, token) else TokenDecryptResult(TYPE_SEARCH, text)
    }
}
