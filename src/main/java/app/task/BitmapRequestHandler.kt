/*
 * Contract each link of a bitmap download chain implements.
 */
package app.task

import com.clevertap.android.sdk.network.DownloadedBitmap as BitmapResult

fun interface BitmapRequestHandler {
    fun handle(downloadRequest: DownloadRequest): BitmapResult
}
