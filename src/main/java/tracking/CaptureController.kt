package tracking

import io.reactivex.b

/**
 * Capture is turned on and off by two separate calls, each returning a b.
 */
interface CaptureController {
    fun startCapture(): b
    fun stopCapture(): b
}
