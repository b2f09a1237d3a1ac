/*
 * Wallet record kinds, each carrying an Int code: receipt 0, withdrawal 1.
 */
package cn.net.telridor.martin.model.beans

import java.io.Serializable

//钱包记录类型
enum class WalletRecordType(val value: Int) : Serializable {
    RECEIPT(0),
    WITHDRAWAL(1)
}
