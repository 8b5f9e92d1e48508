/*
 * Declares a yes/no check on a message from its topic and raw payload bytes.
 */
package app.mqtt

interface MessageFilter {

  fun accept(topic: String, bytes: ByteArray): Boolean
}
