/*
 * Subclasses ByteArrayOutputStream only to expose its protected internal buffer, without copying
 * it.
 */
package app.bytes

import java.io.ByteArrayOutputStream

internal class ExposedByteArrayOutputStream(size: Int) : ByteArrayOutputStream(size) {
    val exposedByteArray: ByteArray get() = buf
}
