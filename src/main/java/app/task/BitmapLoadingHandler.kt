/*
 * Ends a chain of bitmap request handlers by turning a request into one network fetch, and returns
 * the fetcher's result unchanged.
 */
package app.task

import com.clevertap.android.sdk.network.DownloadedBitmap as BitmapResult
import app.inapp.listeners.BitmapResultFactory
import com.clevertap.android.sdk.Logger

/**
 * The innermost handler: hands the request's url to the fetcher.
 */
class BitmapLoadingHandler(private val fetcher: HttpBitmapFetcher) : BitmapRequestHandler {

    override fun handle(downloadRequest: DownloadRequest): BitmapResult {
        Logger.v("handling bitmap download request in BitmapLoadingHandler....")
        val url = downloadRequest.url
        // A null, empty or whitespace-only url gives NO_IMAGE without opening any connection.
        if (url.isNullOrBlank()) {
            return BitmapResultFactory.failure(BitmapResult.Status.NO_IMAGE)
        }
        return fetcher.fetch(url)
    }
}
