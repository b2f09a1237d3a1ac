package cn.net.telridor.martin.model.beans

import java.io.Serializable

/**
 * 提现记录
 */
data class WithdrawalInfo(
        var withdrawals: ArrayList<WithdrawalRecord> = ArrayList()
) : Serializable
