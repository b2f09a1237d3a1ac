/*
 * LiveEvent payload carrying a single web page URL string.
 */
package cn.net.telridor.martin.event

import com.jeremyliao.liveeventbus.core.LiveEvent

class WebPageOpenEvent(val url: String) : LiveEvent
