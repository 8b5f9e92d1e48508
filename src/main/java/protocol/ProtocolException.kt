package protocol

/**
 * A failure of the MQTT protocol on a connection, as ConnectionListener.onError reports it.
 */
class ProtocolException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
