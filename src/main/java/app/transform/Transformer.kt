/*
 * Declares a single-method contract that turns one MessageEnvelope into another.
 */
package app.transform

import n6.b as MessageEnvelope

interface Transformer {
    fun transform(envelope: MessageEnvelope): MessageEnvelope
}
