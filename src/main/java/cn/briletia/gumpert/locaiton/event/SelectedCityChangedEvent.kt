package cn.briletia.gumpert.locaiton.event

import cn.briletia.gumpert.common.model.WeicheCity
import com.jeremyliao.liveeventbus.core.LiveEvent

/** The user picked another city. */
class SelectedCityChangedEvent(val city: WeicheCity) : LiveEvent
