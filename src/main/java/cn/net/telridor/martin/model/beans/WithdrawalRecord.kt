/*
 * Holds one withdrawal entry, with the amount both as a number and as text, an integer status and
 * update time.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

data class WithdrawalRecord(
        var amount: Float = 0f,
        var title: String = "",
        var amount_str: String = "",
        var status: Int = 0,
        var updated_at: String = ""
) : Serializable, BaseWalletRecord {
    /**
     * Always reports WITHDRAWAL, so code handling mixed wallet records can tell withdrawals apart
     * from other record types.
     */
    override fun getType(): WalletRecordType = WalletRecordType.WITHDRAWAL
}
