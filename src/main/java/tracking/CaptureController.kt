package tracking

import io.reactivex.Completable

/**
 * Capture is turned on and off by two separate calls, each returning a Completable.
 */
interface CaptureController {
    fun startCapture(): Completable
    fun stopCapture(): Completable
}
