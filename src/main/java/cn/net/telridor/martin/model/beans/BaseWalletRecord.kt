/*
 * A wallet entry that reports which WalletRecordType it is.
 */
package cn.net.telridor.martin.model.beans

interface BaseWalletRecord {
    fun getType(): WalletRecordType
}
