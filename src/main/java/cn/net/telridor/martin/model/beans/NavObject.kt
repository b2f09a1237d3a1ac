package cn.net.telridor.martin.model.beans

/** A destination a web page asks the map app to navigate to. */
data class NavObject(var toLat: Double = 0.0, var toLng: Double = 0.0, var toName: String = "")
