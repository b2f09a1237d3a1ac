/*
 * LiveEvent carrying a page's UUID tag, its new WebShareContent and a shareNow flag.
 */
package cn.net.telridor.martin.event

import cn.net.telridor.martin.model.beans.WebShareContent
import com.jeremyliao.liveeventbus.core.LiveEvent
import java.util.UUID

class WebShareContentUpdateEvent(val pageTag: UUID, val webShareContent: WebShareContent, val shareNow: Boolean) : LiveEvent
