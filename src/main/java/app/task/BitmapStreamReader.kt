/*
 * Turns an open connection's stream into a download result, timed from startTime.
 */
package app.task

import com.clevertap.android.sdk.network.DownloadedBitmap as BitmapResult
import java.io.InputStream
import java.net.HttpURLConnection

fun interface BitmapStreamReader {
    fun readBitmap(inputStream: InputStream, connection: HttpURLConnection, startTime: Long): BitmapResult
}
