/*
 * A withdrawal account's id, real name and account number, serializable.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class WithdrawalAccountInfo(
        var id: Int = 0,
        var real_name: String = "",
        var account_number: String = ""
) : Serializable
