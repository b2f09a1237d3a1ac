/*
 * Serializable keyword search hit whose fields all default, with goods_info null and a fixed
 * button label.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class KeyWordSearchResult(var button_txt:String ="立即前往",
                               var link:String ="",
                               var supplier_id:Int =0,
                               var goods_info: Article ? = null) :Serializable
