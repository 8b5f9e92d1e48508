/*
 * Maps each download type to a chain of handlers. The chain is built fresh on every call and run
 * once on the request. The outermost handler sees the request first and passes it inward to
 * BitmapLoadingHandler. That handler uses an HttpBitmapFetcher whose connection params, stream
 * reader and optional size restriction depend on the type. Nothing is cached between calls, so
 * each download gets new handler and reader objects.
 */
package app.task

import com.clevertap.android.sdk.network.DownloadedBitmap as BitmapResult

/**
 * The BitmapDownloader object serves as a central coordinator for downloading bitmaps
 * based on different download types. It chains request handlers around an
 * [HttpBitmapFetcher] configured with the connection params and stream reader of each type.
 */

object BitmapDownloader {

    /**
     * The when in loadBitmap has no else branch, so a new constant here needs its own branch
     * there.
     */
    enum class DownloadType {
        DOWNLOAD_NOTIFICATION_BITMAP,
        DOWNLOAD_GZIP_NOTIFICATION_BITMAP_WITH_TIME_LIMIT,
        DOWNLOAD_SIZE_CONSTRAINED_GZIP_NOTIFICATION_BITMAP,
        DOWNLOAD_SIZE_CONSTRAINED_GZIP_NOTIFICATION_BITMAP_WITH_TIME_LIMIT,
        DOWNLOAD_INAPP_BITMAP,
        DOWNLOAD_ANY_BITMAP,
        DOWNLOAD_BYTES
    }

    /**
     * Only defaultParams sends this header; inAppParams leaves requestMap empty.
     */
    private val DEFAULT_HEADER = mapOf("Accept-Encoding" to "gzip, deflate")

    private val defaultParams =
        HttpUrlConnectionParams(
            connectTimeout = 1000,
            readTimeout = 5000,
            useCaches = true,
            doInput = true,
            requestMap = DEFAULT_HEADER
        )

    /**
     * Positional arguments: connectTimeout 5000 and readTimeout 15000, both longer than the
     * defaults' 1000 and 5000.
     */
    private val inAppParams =
        HttpUrlConnectionParams(
            5000,
            15000,
            useCaches = true,
            doInput = true
        )

    @JvmStatic
    fun loadBitmap(bitmapOperation: DownloadType, downloadRequest: DownloadRequest): BitmapResult {
        return when (bitmapOperation) {
            DownloadType.DOWNLOAD_NOTIFICATION_BITMAP -> { // just download normal bitmap without any size or time constraints.
                NotificationBitmapRequestHandler(
                    BitmapLoadingHandler(
                        HttpBitmapFetcher(defaultParams, bitmapStreamReader = DefaultBitmapStreamReader())
                    )
                ).handle(downloadRequest)
            }

            // Same fetcher as DOWNLOAD_ANY_BITMAP, but wrapped in the notification handler and
            // then the size-constrained handler.
            DownloadType.DOWNLOAD_GZIP_NOTIFICATION_BITMAP_WITH_TIME_LIMIT -> {
                SizeConstrainedBitmapRequestHandler(
                    NotificationBitmapRequestHandler(
                        BitmapLoadingHandler(
                            HttpBitmapFetcher(defaultParams, bitmapStreamReader = GzipBitmapStreamReader())
                        )
                    )
                ).handle(downloadRequest)
            }

            // Unlike the previous type, the size restriction sits on the fetcher itself, as
            // Pair(true, request timeout), and has no SizeConstrainedBitmapRequestHandler around
            // it.
            DownloadType.DOWNLOAD_SIZE_CONSTRAINED_GZIP_NOTIFICATION_BITMAP -> {
                NotificationBitmapRequestHandler(
                    BitmapLoadingHandler(
                        HttpBitmapFetcher(
                            defaultParams,
                            bitmapStreamReader = GzipBitmapStreamReader(),
                            sizeRestriction = Pair(true, downloadRequest.timeout)
                        )
                    )
                ).handle(downloadRequest)
            }

            // Combines both layers: a restricted fetcher inside the notification handler, inside
            // the size-constrained handler.
            DownloadType.DOWNLOAD_SIZE_CONSTRAINED_GZIP_NOTIFICATION_BITMAP_WITH_TIME_LIMIT -> {
                SizeConstrainedBitmapRequestHandler(
                    NotificationBitmapRequestHandler(
                        BitmapLoadingHandler(
                            HttpBitmapFetcher(
                                defaultParams,
                                bitmapStreamReader = GzipBitmapStreamReader(),
                                sizeRestriction = Pair(true, downloadRequest.timeout)
                            )
                        )
                    )
                ).handle(downloadRequest)
            }

            // In-app and raw downloads skip the notification handler, so no blank-URL check or
            // fallback icon step runs here.
            DownloadType.DOWNLOAD_INAPP_BITMAP -> {
                BitmapLoadingHandler(
                    HttpBitmapFetcher(inAppParams, bitmapStreamReader = DefaultBitmapStreamReader(true))
                ).handle(downloadRequest)
            }

            DownloadType.DOWNLOAD_ANY_BITMAP -> {
                BitmapLoadingHandler(
                    HttpBitmapFetcher(defaultParams, bitmapStreamReader = GzipBitmapStreamReader())
                ).handle(downloadRequest)
            }

            // Uses the same params as the in-app type; the reader differs only by its extra null
            // argument.
            DownloadType.DOWNLOAD_BYTES -> {
                BitmapLoadingHandler(
                    HttpBitmapFetcher(inAppParams, bitmapStreamReader = DefaultBitmapStreamReader(true, null))
                ).handle(downloadRequest)
            }
        }
    }
}
