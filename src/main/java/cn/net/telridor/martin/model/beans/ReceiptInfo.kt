package cn.net.telridor.martin.model.beans

import java.io.Serializable

/** The receipt list's answer; no caller reads its fields. */
class ReceiptInfo : Serializable
