package cn.net.telridor.martin.model.beans

import java.io.Serializable

/**
 * 消息分组
 */
data class MessageGroup(var unreadNo: Int = 0, var messages:ArrayList<Message> =ArrayList()): Serializable
