/*
 * Bounds how long a bitmap request may take: the wrapped handler's work runs on a single-use
 * executor while the caller waits.
 */
package app.task

import com.clevertap.android.sdk.network.DownloadedBitmap as BitmapResult
import app.inapp.listeners.BitmapResultFactory
import com.clevertap.android.sdk.Logger
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Runs the wrapped handler on a worker thread (through [DeferredCall]) and gives up after the request's
 * timeout (milliseconds), returning DOWNLOAD_FAILED.
 */
class SizeConstrainedBitmapRequestHandler(private val delegate: BitmapRequestHandler) :
    BitmapRequestHandler {

    override fun handle(downloadRequest: DownloadRequest): BitmapResult {
        Logger.v("handling bitmap download request in SizeConstrainedBitmapRequestHandler....")
        val executor = Executors.newSingleThreadExecutor()
        return try {
            // A timeout of 0, the DownloadRequest default, lets get wait no time, so unless the
            // work is already done it ends as DOWNLOAD_FAILED.
            val future = executor.submit(DeferredCall(this, downloadRequest))
            future.get(downloadRequest.timeout.toLong(), TimeUnit.MILLISECONDS) as BitmapResult
        } catch (t: Throwable) {
            Logger.v("bitmap download timed out or failed", t)
            BitmapResultFactory.failure(BitmapResult.Status.DOWNLOAD_FAILED)
        } finally {
            // Each call owns its executor; shutdownNow interrupts work still running so the thread
            // can end.
            executor.shutdownNow()
        }
    }

    companion object {
        /**
         * Runs the wrapped delegate's handle on whatever thread calls it.
         */
        @JvmStatic
        fun execute(task: SizeConstrainedBitmapRequestHandler, downloadRequest: DownloadRequest): BitmapResult =
            task.delegate.handle(downloadRequest)
    }
}
