/*
 * A LiveEvent with no fields; posting it is the whole signal.
 */
package cn.net.telridor.martin.event

import com.jeremyliao.liveeventbus.core.LiveEvent

class MessageRefresh : LiveEvent
