package registry

import messaging.MessageAdapter

/**
 * The message adapter that service methods use.
 */
interface ConverterRegistry {
    fun messageAdapter(): MessageAdapter<Any>
}
