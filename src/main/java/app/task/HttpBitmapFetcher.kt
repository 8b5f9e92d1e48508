/*
 * Downloads one image over HttpURLConnection and turns every failure into a result rather than an
 * exception, so callers only branch on the status.
 */
package app.task

import com.clevertap.android.sdk.network.DownloadedBitmap as BitmapResult
import app.inapp.listeners.BitmapResultFactory
import com.clevertap.android.sdk.Logger
import java.net.HttpURLConnection
import java.net.URL

/**
 * Opens the connection with the given params and hands the body to the stream reader. With a size
 * restriction (first = on, second = limit in bytes) a larger Content-Length is refused.
 */
class HttpBitmapFetcher(
    private val params: HttpUrlConnectionParams,
    private val bitmapStreamReader: BitmapStreamReader,
    private val sizeRestriction: Pair<Boolean, Int> = Pair(false, 0)
) {

    fun fetch(url: String): BitmapResult {
        // Taken before connecting, so the elapsed time the reader reports covers both connect and
        // download.
        val startTime = System.currentTimeMillis()
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = params.connectTimeout
            connection.readTimeout = params.readTimeout
            connection.useCaches = params.useCaches
            connection.doInput = params.doInput
            for ((key, value) in params.requestMap) {
                connection.addRequestProperty(key, value)
            }
            connection.connect()
            // Any final status other than 200, such as 204 or 404, ends as DOWNLOAD_FAILED before
            // the body is read.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                Logger.d("File not loaded completely not going forward. URL was: $url")
                return BitmapResultFactory.failure(BitmapResult.Status.DOWNLOAD_FAILED)
            }
            // contentLength is -1 when unknown, so an absent header passes; with a limit of
            // 1048576, a header of 2000000 gives SIZE_LIMIT_EXCEEDED.
            if (sizeRestriction.first && connection.contentLength > sizeRestriction.second) {
                Logger.v("Image size is larger than ${sizeRestriction.second} bytes. Cancelling download!")
                return BitmapResultFactory.failure(BitmapResult.Status.SIZE_LIMIT_EXCEEDED)
            }
            return bitmapStreamReader.readBitmap(connection.inputStream, connection, startTime)
        } catch (t: Throwable) {
            Logger.v("Couldn't download the notification icon. URL was: $url")
            return BitmapResultFactory.failure(BitmapResult.Status.DOWNLOAD_FAILED)
        } finally {
            // Runs after readBitmap has returned, so the reader must be done with the stream by
            // then; a failing disconnect is only logged.
            try {
                connection?.disconnect()
            } catch (t: Throwable) {
                Logger.v("Couldn't close connection!", t)
            }
        }
    }
}
