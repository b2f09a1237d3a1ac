/*
 * LiveEvent payload carrying the UserInfo whose details have changed.
 */
package cn.net.telridor.martin.event

import cn.net.telridor.martin.model.beans.UserInfo
import com.jeremyliao.liveeventbus.core.LiveEvent

class UserInfoChangedEvent(val user: UserInfo) : LiveEvent
