package messaging

/**
 * Turns the values of a service method into MQTT messages and back (one per message type).
 */
interface MessageAdapter<T>
