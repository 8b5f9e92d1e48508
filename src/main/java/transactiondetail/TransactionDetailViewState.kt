/*
 * Defaults give no loading view, no empty view and no transaction; the bare companion lets
 * extension functions attach to it.
 */
package transactiondetail

import mqtt.transaction.ui.MqttTransactionUiModel

data class TransactionDetailViewState(
    val showLoadingView: Boolean = false,
    val showEmptyView: Boolean = false,
    val transaction: MqttTransactionUiModel? = null
) {
    companion object
}
