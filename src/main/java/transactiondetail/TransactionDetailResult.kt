/*
 * Outcome of a share request, carrying a transaction that may be null.
 */
package transactiondetail

import mqtt.transaction.ui.MqttTransactionUiModel

sealed class TransactionDetailResult {
    data class ShareTransactionDetailResult(val transaction: MqttTransactionUiModel?):
        TransactionDetailResult()
}
