package cn.briletia.gumpert.locaiton.event

import com.jeremyliao.liveeventbus.core.LiveEvent
import java.util.UUID

/** The web page with this tag asked for the location. */
class RequestLocationEvent(val pageTag: UUID) : LiveEvent
