package cn.briletia.gumpert.common.web

/** Calls a JS function of the page with the given arguments. */
interface JsInvokeCallBack {
    /**
     * method names the page's function; params become its arguments in order.
     */
    fun onJsInvoke(method: String, vararg params: Any)
}
