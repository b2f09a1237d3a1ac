package cn.briletia.gumpert.ecommerce.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/** A web page asks for up to maxCount pictures. */
class UpYunPicEvent(val maxCount: Int) : LiveEvent
