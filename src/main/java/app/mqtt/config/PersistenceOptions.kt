/*
 * Sealed persistence settings; the Paho variant defaults buffer capacity to 50000.
 */
package app.mqtt.config

sealed class PersistenceOptions {
    data class PahoPersistenceOptions(
        val bufferCapacity: Int = 50000,
        val isDeleteOldestMessages: Boolean = false
    ) : PersistenceOptions()
}
