/*
 * LiveEvent carrying a page's UUID tag with needIntercept and goBackNow flags.
 */
package cn.net.telridor.martin.event

import com.jeremyliao.liveeventbus.core.LiveEvent
import java.util.UUID

class WebViewBackInterceptEvent(val pageTag: UUID, val needIntercept: Boolean, val goBackNow: Boolean) : LiveEvent
