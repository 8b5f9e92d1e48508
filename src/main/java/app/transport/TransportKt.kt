package app.transport

import androidx.annotation.RestrictTo

/**
 * Wraps this transport in a [TransportAdapter].
 *
 * @return A TransportAdapter that delegates to this Transport instance
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
fun Transport.toAdapter(): TransportAdapter = TransportAdapter(this)
