package app.transform

import app.message.MessageEnvelope

/**
 * Takes an envelope and returns the envelope to pass on.
 */
interface Transformer {
    fun transform(envelope: MessageEnvelope): MessageEnvelope
}
