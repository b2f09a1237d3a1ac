package cn.net.telridor.martin.model.beans

import java.io.Serializable

//钱包信息

data class WalletInfo(
    var balance: Float = 0f,
    var rule_desc: String = "",
    var unconfirmed: Float = 0f,
    var total_rc_amount: Float = 0f,
    var rc_account: WithdrawalAccountInfo? = null,
    var unconfirmed_target: String = ""
) : Serializable
