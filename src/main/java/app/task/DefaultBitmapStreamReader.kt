/*
 * Last step of a fetch: HttpBitmapFetcher hands it the open connection's stream and the time the
 * fetch began, and the result it builds carries the elapsed millis and the raw bytes.
 */
package app.task

import com.clevertap.android.sdk.network.DownloadedBitmap as BitmapResult
import app.inapp.listeners.BitmapResultFactory
import android.graphics.BitmapFactory
import com.clevertap.android.sdk.Logger
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection

/**
 * Reads the whole body; with checkDownloadCompleteness a body shorter than Content-Length fails. The
 * bytes go to the next reader when there is one, else they are decoded here.
 */
open class DefaultBitmapStreamReader(
    private val checkDownloadCompleteness: Boolean = false,
    private val nextReader: BitmapStreamReader? = null,
    private val logger: Logger? = null
) : BitmapStreamReader {

    fun logger(): Logger? = logger

    override fun readBitmap(
        inputStream: InputStream,
        connection: HttpURLConnection,
        startTime: Long
    ): BitmapResult {
        Logger.v("reading bitmap input stream in DefaultBitmapStreamReader....")
        val buffer = ByteArray(16384)
        val outputStream = ByteArrayOutputStream()
        var bytesRead: Int
        // Reads in 16 KB chunks until end of stream, so the whole body is in memory before any
        // check or decode.
        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
            outputStream.write(buffer, 0, bytesRead)
        }
        val bytes = outputStream.toByteArray()
        val contentLength = connection.contentLength
        // Content-Length is -1 when the server sends none, which skips the check; with a header of
        // 5000 and 3000 bytes read, the result is DOWNLOAD_FAILED.
        if (checkDownloadCompleteness && contentLength != -1 && contentLength != bytes.size) {
            logger?.debug("File not loaded completely not going forward. URL was: ${connection.url}")
            return BitmapResultFactory.failure(BitmapResult.Status.DOWNLOAD_FAILED)
        }
        if (nextReader != null) {
            // The next reader gets a fresh stream over the same bytes from position 0, and the
            // original startTime.
            return nextReader.readBitmap(ByteArrayInputStream(bytes), connection, startTime)
        }
        // decodeByteArray returns null for bytes it cannot decode, which becomes DOWNLOAD_FAILED.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: return BitmapResultFactory.failure(BitmapResult.Status.DOWNLOAD_FAILED)
        return BitmapResultFactory.success(bitmap, System.currentTimeMillis() - startTime, bytes)
    }
}
