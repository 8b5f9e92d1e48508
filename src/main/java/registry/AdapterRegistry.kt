package registry

import messaging.StreamAdapter

/**
 * The stream adapter that service methods use.
 */
interface AdapterRegistry {
    fun streamAdapter(): StreamAdapter<Any, Any>
}
