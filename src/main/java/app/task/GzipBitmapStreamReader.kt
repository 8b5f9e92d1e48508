/*
 * Reads a bitmap from an HTTP response body and inflates it first when the response is
 * gzip-encoded. Responses that are not gzip-encoded go unchanged to the parent
 * DefaultBitmapStreamReader, built with false. The gzip path copies the whole decompressed body
 * into memory before decoding it. The elapsed time is measured from the caller's start time, so it
 * includes the connection time spent before this method ran.
 */
package app.task

import android.graphics.Bitmap
import com.clevertap.android.sdk.network.DownloadedBitmap as BitmapResult
import app.inapp.listeners.BitmapResultFactory
import com.clevertap.android.sdk.Logger
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.zip.GZIPInputStream

@Instrumented
class GzipBitmapStreamReader : DefaultBitmapStreamReader(false) {
    override fun readBitmap(
        inputStream: InputStream,
        connection: HttpURLConnection,
        startTimeMillis: Long
    ): BitmapResult {
        Logger.v("reading bitmap input stream in GzipBitmapInputStreamReader....")
        val contentEncoding = connection.contentEncoding
        // The match is case-sensitive; a null header or one without "gzip" falls through to the
        // parent reader.
        if (contentEncoding != null && contentEncoding.contains("gzip")) {
            val gzipInputStream = GZIPInputStream(inputStream)
            // Reads 16 KB at a time; the buffer size only sets the number of loop passes, not the
            // total size.
            val buffer = ByteArray(16384)
            val outputStream = ByteArrayOutputStream()
            var bytesRead: Int
            // read returns -1 at end of stream. Each chunk is written only up to bytesRead, so a
            // short last read adds no stale bytes.
            while (gzipInputStream.read(buffer).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
            }
            logger()?.verbose("Total decompressed download size for bitmap from output stream = ${outputStream.size()}")
            val bytes = outputStream.toByteArray()
            val bitmap: Bitmap = BitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.size)
            // For example, a start time of 1000 and a current time of 1450 give 450 ms.
            val elapsed = System.currentTimeMillis() - startTimeMillis
            return BitmapResultFactory.success(bitmap, elapsed, null)
        }

        // Fallback to default implementation if not gzip
        return super.readBitmap(inputStream, connection, startTimeMillis)
    }

}
