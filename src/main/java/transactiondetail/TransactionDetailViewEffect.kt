/*
 * Effect carrying a non-null transaction model to share, unlike the nullable result.
 */
package transactiondetail

import mqtt.transaction.ui.MqttTransactionUiModel

sealed class TransactionDetailViewEffect {
     data class ShareTransactionDetailViewEffect(val mqttTransactionUiModel: MqttTransactionUiModel) :
          TransactionDetailViewEffect()
}
