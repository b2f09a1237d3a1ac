package cn.net.telridor.martin.utils.calender

import java.io.Serializable

/**
 * A calendar reminder asked for by a web page; times are epoch milliseconds.
 */
data class CalenderEvent(
    val id: Long,
    val title: String,
    val description: String,
    val remindUrl: String,
    val startTimeStamp: Long,
    val endTimeStamp: Long
) : Serializable
