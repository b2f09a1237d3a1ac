package cn.net.telridor.martin.model.beans

import java.io.Serializable

/** The answer to saving a withdrawal account; no caller reads its fields. */
class WithdrawalAccountEditResponse : Serializable
