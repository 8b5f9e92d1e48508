/*
 * Immutable client connection settings, compared and copied by value as a data class.
 */
package mqtt

data class ConnectionInfo(
    val clientId: String,
    val username: String,
    val keepaliveSeconds: Int,
    val connectTimeout: Int,
    val host: String,
    val port: Int,
    val scheme: String,
    val cleanSession: Boolean
)
