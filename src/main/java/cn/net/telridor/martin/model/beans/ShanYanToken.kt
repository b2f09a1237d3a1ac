package cn.net.telridor.martin.model.beans

import java.io.Serializable

/** The one-key login SDK's result; only the token is sent to the server. */
data class ShanYanToken(var token: String = "") : Serializable
