package app.ui.tab

/** The distribution channel the app reports. */
object ChannelProvider {
    /**
     * A constant, so every build reports the same channel.
     */
    fun getChannel(): String = "official"
}
