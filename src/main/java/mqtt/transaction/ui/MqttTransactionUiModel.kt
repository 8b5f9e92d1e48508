/*
 * Immutable display model for one MQTT packet in a transaction list, with empty values as
 * defaults.
 */
package mqtt.transaction.ui

data class MqttTransactionUiModel(
    val id: Long = 0L,
    val packetName: String = "",
    val packetPreview: String = "",
    val isSent: Boolean = false,
    val transmissionTime: String = "",
    val bytesString: String = "",
    val packetInfo: String = "",
    val packetBody: String = "",
    val shareText: String = "",
) {
    companion object
}
