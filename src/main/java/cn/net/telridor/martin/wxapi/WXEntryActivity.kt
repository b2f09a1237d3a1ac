/*
 * Exposes the umeng module's WXEntryActivity unchanged under this package's wxapi path.
 */
package cn.net.telridor.martin.wxapi

class WXEntryActivity : cn.briletia.gumpert.umeng.WXEntryActivity()
