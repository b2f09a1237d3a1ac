/*
 * LiveEvent payload carrying the UserInfo of the user who logged in.
 */
package cn.net.telridor.martin.event

import cn.net.telridor.martin.model.beans.UserInfo
import com.jeremyliao.liveeventbus.core.LiveEvent

class UserLoginEvent (val user: UserInfo) : LiveEvent
