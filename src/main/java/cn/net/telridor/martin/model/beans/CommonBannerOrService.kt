/*
 * Serializable banner or service entry whose target and login rule are exposed through
 * IUserStateRelayData.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class CommonBannerOrService constructor(
        var icon:String = "",
        var target:String = "",
        var title:String = "",
        //user type
        var limit_user_type: Int = 0
): Serializable,IUserStateRelayData{
    override fun getTargetUrl() =target

    /**
     * Login is required when limit_user_type is 0 or above 1, so only values of 1 or below 0 skip
     * it; the default of 0 requires login.
     */
    override fun needLogin(): Boolean = limit_user_type > 1 || limit_user_type == 0
}
