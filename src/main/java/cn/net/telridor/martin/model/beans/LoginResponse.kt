/*
 * Serializable login result; defaults give an empty token, zero expires_in and null user_info.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class LoginResponse(var token:String="",
                         var expires_in:Int =0,
                         var user_info:UserInfo ?=null) : Serializable
