package cn.net.telridor.martin.model.beans

/**
 * An entry that opens a target, possibly only for a logged-in user.
 */
interface IUserStateRelayData {
    fun getTargetUrl(): String

    /**
     * True when the target must wait for a logged-in user.
     */
    fun needLogin(): Boolean
}
