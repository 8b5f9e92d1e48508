package app.task

import app.inapp.listeners.BitmapResult

/**
 * One link in the handler chain; implementations usually wrap another handler.
 */
fun interface BitmapRequestHandler {
    fun handle(downloadRequest: DownloadRequest): BitmapResult
}
