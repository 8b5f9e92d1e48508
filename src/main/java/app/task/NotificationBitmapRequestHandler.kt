package app.task

import app.inapp.listeners.BitmapResult
import app.inapp.listeners.BitmapResultFactory
import com.clevertap.android.sdk.a1_2
import com.clevertap.android.sdk.p1_2

class NotificationBitmapRequestHandler(private val delegate: BitmapLoadingHandler) :
    BitmapRequestHandler {

    override fun handle(downloadRequest: DownloadRequest): BitmapResult {
        a1_2.k("handling bitmap download request in NotificationBitmapDownloadRequestHandler....")
        val context = downloadRequest.context
        val isNotification = downloadRequest.isNotification
        val imageUrl = downloadRequest.url
        val result =
            if (imageUrl.isNullOrBlank()) {
                BitmapResultFactory.failure(BitmapResult.Status.NO_IMAGE)
            } else {
                delegate.handle(downloadRequest)
            }
        // Success and failure results both pass through p1_2.e with the notification flag and
        // context.
        return p1_2.e(isNotification, context, result)
    }
}
