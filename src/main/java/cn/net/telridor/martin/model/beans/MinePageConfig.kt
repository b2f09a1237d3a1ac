/*
 * Serializable mine-page config that answers IUserStateRelayData; unread_msg alone has no default.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class MinePageConfig(var user_info:UserInfo ? = null,
                          var unread_msg:Int,
                          var my_services:List<CommonBannerOrService> ? = emptyList(),
                          var navs:List<Tabs> ? = emptyList(),
                          var limit_user_type :Int =0) : Serializable,IUserStateRelayData{
    override fun getTargetUrl(): String  {
        return ""
    }

    /**
     * True when limit_user_type is 0 or above 1, e.g. 2; false for 1 or negatives.
     */
    override fun needLogin(): Boolean {
        return limit_user_type>1 || (limit_user_type==0)
    }

}
