/*
 * Unpacks gzip bytes in memory and hands back anything else as is. gunzip first checks the two
 * gzip magic bytes, then streams the data through a GZIPInputStream in fixed-size chunks into a
 * growing buffer.
 */
package app.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream

/**
 * Each call makes a new factory, so its thread numbering starts again at 1.
 */
fun threadFactory(name: String): NamedThreadFactory = NamedThreadFactory(name)

/**
 * Decompresses gzip data; returns the input unchanged when it lacks the gzip header.
 */
@Throws(IOException::class)
fun gunzip(target: ByteArray): ByteArray {
    try {
        // Gzip data starts with bytes 0x1f then 0x8b; GZIP_MAGIC holds them low byte first, so the
        // low byte is checked here and the high byte next.
        if (target.size < 2 || target[0] != GZIPInputStream.GZIP_MAGIC.toByte()) return target
        if (target[1] != (GZIPInputStream.GZIP_MAGIC shr 8).toByte()) return target
    } catch (e: Exception) {
        return target
    }

    var inputStream: ByteArrayInputStream? = null
    var unzipped: GZIPInputStream? = null
    var decompressBuffer: ByteArrayOutputStream? = null
    try {
        inputStream = ByteArrayInputStream(target)
        unzipped = GZIPInputStream(inputStream)
        decompressBuffer = ByteArrayOutputStream(BUFFER_SIZE)
        var bytesRead: Int
        val buffer = ByteArray(BUFFER_SIZE)
        // read returns -1 only at the end of the stream; each chunk may be shorter than the
        // buffer, so only bytesRead bytes are copied.
        while (unzipped.read(buffer).also { bytesRead = it } != -1) {
            decompressBuffer.write(buffer, 0, bytesRead)
        }
        unzipped.close()
        inputStream.close()
        val decompressed = decompressBuffer.toByteArray()
        decompressBuffer.close()

        return decompressed
    } catch (e: IOException) {
        throw e
    } finally {
        // Runs on success and on error; closing these streams a second time has no effect.
        unzipped?.close()
        inputStream?.close()
        decompressBuffer?.close()
    }
}

private const val BUFFER_SIZE = 4096
