/*
 * First step of the notification chains. It rejects a null or blank URL with a NO_IMAGE failure
 * and otherwise hands the request to BitmapLoadingHandler. Whichever result comes back, it passes
 * through Utils' fallback icon check before it is returned. So even a request that never reaches
 * the network goes through that check.
 */
package app.task

import com.clevertap.android.sdk.network.DownloadedBitmap as BitmapResult
import app.inapp.listeners.BitmapResultFactory
import com.clevertap.android.sdk.Logger
import com.clevertap.android.sdk.Utils

class NotificationBitmapRequestHandler(private val delegate: BitmapLoadingHandler) :
    BitmapRequestHandler {

    override fun handle(downloadRequest: DownloadRequest): BitmapResult {
        Logger.v("handling bitmap download request in NotificationBitmapDownloadRequestHandler....")
        val context = downloadRequest.context
        val isNotification = downloadRequest.isNotification
        val imageUrl = downloadRequest.url
        val result =
            if (imageUrl.isNullOrBlank()) {
                BitmapResultFactory.failure(BitmapResult.Status.NO_IMAGE)
            } else {
                delegate.handle(downloadRequest)
            }
        // Success and failure results both pass the fallback icon check with the notification flag and
        // context.
        return Utils.getDownloadedBitmapPostFallbackIconCheck(isNotification, context, result)
    }
}
