/*
 * Runs face detection on captured camera frames and publishes quality feedback into the shared
 * MlQcGlobalState. When the experiment flag is set and no job is running, onCaptureVideoFrame
 * retains the frame and launches one coroutine. That coroutine waits a configured delay, converts
 * the frame with convertToFrame and awaits the detector's result. For the first face found it
 * calls publishFaceFeedback and updateBrightness, which post short DetectionFeedback labels with
 * postValue and feed the stats objects. The single job field serializes this work, so frames that
 * arrive while a job runs are dropped, and each retained frame is released when its job finishes.
 */
package facedetection

import com.quatevio.doctors.common.AppAnalyticsEvents
import com.google.android.gms.common.internal.Preconditions
import com.google.mlkit.vision.face.internal.FaceDetectorImpl
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import io.agora.base.VideoFrame
import io.agora.rtc2.video.IVideoFrameObserver
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

@Instrumented
class MLFaceDetection: IVideoFrameObserver {
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later frames can
     * still launch jobs.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val detector: FaceDetectorImpl
    private val tag = "MLFaceDetection"
    /**
     * With a rate of 1, frameCounter %= frameSampleRate always brings the counter back to 0, so
     * every launched job runs detection.
     */
    private val frameSampleRate = 1
    private var frameCounter = 0
    /**
     * Holds the only in-flight job. onCaptureVideoFrame launches a new one only when this is null
     * or no longer active.
     */
    private var job: Job? = null

    init {
        val options = ia.d.a_2()
            .b()
            .a()
        // Throws before the detector is built if the options chain returned null.
        Preconditions.checkNotNull(options, "You must provide a valid FaceDetectorOptions.")
        detector = com.google.mlkit.common.sdkinternal.i_2.c()
            .a(ja.c_2::class.java)
            .a(options)
    }

   /**
    * Repacks the frame into one packed byte array. The Y plane comes first, row by row without
    * stride padding, followed by V and U bytes interleaved V-first (the NV21 layout). For 640x480,
    * Y fills 307200 bytes and the chroma tail 153600, for 460800 in total.
    */
   private fun convertToFrame(frame: VideoFrame): ga.a_2 {
       val videoFrameBuffer: VideoFrame.Buffer = frame.getBuffer()
       val i420Buffer: VideoFrame.I420Buffer = videoFrameBuffer.toI420()
       val width = i420Buffer.width
       val height = i420Buffer.height
       val dataY: ByteBuffer = i420Buffer.dataY
       val dataU: ByteBuffer = i420Buffer.dataU
       val dataV: ByteBuffer = i420Buffer.dataV

       val byteArray = ByteArray(width * height * 3 / 2)
       val ySize = width * height
       // Positioning at row * strideY and copying only width bytes skips any padding a stride
       // wider than the width adds.
       for (row in 0 until height) {
           dataY.position(row * i420Buffer.strideY)
           dataY[byteArray, row * width, width]
       }

       val uBuffer = ByteArray(ySize / 4)
       val vBuffer = ByteArray(ySize / 4)
       val chromaWidth = width / 2
       // Chroma planes are half width and half height. A 640x480 frame gives 240 rows of 320
       // bytes, which is ySize / 4 per plane.
       for (row in 0 until height / 2) {
           dataU.position(row * i420Buffer.strideU)
           dataU[uBuffer, row * chromaWidth, chromaWidth]
           dataV.position(row * i420Buffer.strideV)
           dataV[vBuffer, row * chromaWidth, chromaWidth]
       }

       // Writing V at ySize + 2i and U at ySize + 2i + 1 fills the remaining ySize / 2 bytes.
       for (i in uBuffer.indices) {
           byteArray[ySize + 2 * i] = vBuffer[i]
           byteArray[ySize + 2 * i + 1] = uBuffer[i]
       }
        val height1 = i420Buffer.height
        val width1 = i420Buffer.width
       // The dimensions are read before the I420 buffer is released here. The VideoFrame itself is
       // released later, by the job's completion handler.
       i420Buffer.release()
       val rotation = frame.getRotation() // Rotation angle
       return ga.a_2.a(byteArray, width1, height1, rotation)
   }

    /**
     * Records the face in faceStats, then judges distance and pose independently. Every call posts
     * one label to feedbackMessage and one to distanceMessage, using an empty string when the
     * value is in range.
     */
    private fun publishFaceFeedback(face: ia.a_2, height: Int) {
        val pitch = face.b()
        val yaw = face.c()
        val roll = face.d()

        val computedHeight: Int = face.a().height()
        MlQcGlobalState.faceStats.b(height, computedHeight, pitch, yaw, roll)


        if (computedHeight.toDouble() * 100 / height > 70) {
            MlQcGlobalState.feedbackMessage.postValue(DetectionFeedback.FaceTooClose.shortString)
            LogInstrumentation.e(tag, "MLFaceDetection::display tooClose")
        } else if (computedHeight.toDouble() * 100 / height < 25) {
            MlQcGlobalState.feedbackMessage.postValue(DetectionFeedback.FaceTooFar.shortString)
            LogInstrumentation.e(tag, "MLFaceDetection::display tooFar")
        } else {
            MlQcGlobalState.feedbackMessage.postValue("")
        }
        // The checks run in order and only the first match posts. Roll beyond ±15 therefore hides
        // any yaw or pitch problem: roll 20 with yaw 30 posts Align Face, not Turn Right.
        if (roll > 15 || roll < -15) {
            MlQcGlobalState.distanceMessage.postValue(DetectionFeedback.FaceNotAligned.shortString)
                LogInstrumentation.e(tag, "MLFaceDetection::display is rotated")
        } else if (yaw > 20) {
            MlQcGlobalState.distanceMessage.postValue(DetectionFeedback.FaceTurnedLeft.shortString)
                LogInstrumentation.e(tag, "MLFaceDetection::display turnedLeft")
        } else if (yaw < -20) {
            MlQcGlobalState.distanceMessage.postValue(DetectionFeedback.FaceTurnedRight.shortString)
                LogInstrumentation.e(tag, "MLFaceDetection::display turnedRight")
        } else if (pitch > 15) {
            MlQcGlobalState.distanceMessage.postValue(DetectionFeedback.FaceLookingUp.shortString)
                LogInstrumentation.e(tag, "MLFaceDetection::display looking up")
        } else if (pitch < -15) {
            MlQcGlobalState.distanceMessage.postValue(DetectionFeedback.FaceLookingDown.shortString)
                LogInstrumentation.e(tag, "MLFaceDetection::display looking down")
        } else {
            MlQcGlobalState.distanceMessage.postValue("")
                LogInstrumentation.e(tag, "MLFaceDetection::display facePosition good")
        }
    }

    /**
     * Averages one byte per pixel over the face box, read from the buffer returned by image.c() at
     * index y * width + x. Nothing is posted when that buffer is null. Indices outside 0 until
     * width * height are skipped, but the divisor is still the full box area, so a box running off
     * the frame lowers the average.
     */
    private fun updateBrightness(face: ia.a_2, image: ga.a_2) {
        val byteBuffer = image.c()
        if (byteBuffer != null) {
            // Takes the arguments as width, height and rotation by position; only width and height
            // are used below.
            val frameMetadata = FrameMetadata(image.g(), image.e(), image.f())

            val box = face.a()

            val width = frameMetadata.width
            val height = frameMetadata.height
            val frameData = byteBuffer
            val totalPixels = width * height

            var totalBrightness = 0.0

            for (y in box.top until box.bottom) {
                for (x in box.left until box.right) {
                    val index = y * width + x
                    if (index in 0..<totalPixels) {
                        val pixelValue = frameData[index].toInt() and 0xFF
                        totalBrightness += pixelValue
                    }
                }
            }

            val area = box.width() * box.height()
            val averageBrightness =
                if (area > 0) totalBrightness / area else 0.0

            MlQcGlobalState.brightnessStats.c(averageBrightness.toFloat())

            // Below 20 posts Increase Light, above 140 posts Reduce Glare, and anything else posts
            // the empty BrightnessGood label. For example, a 100x100 box summing 1,500,000
            // averages 150 and posts Reduce Glare.
            if (averageBrightness < 20) {
                MlQcGlobalState.positioningMessage.postValue(DetectionFeedback.BrightnessLow.shortString)
            } else if (averageBrightness > 140) {
                MlQcGlobalState.positioningMessage.postValue(DetectionFeedback.BrightnessHigh.shortString)
            } else {
                MlQcGlobalState.positioningMessage.postValue(DetectionFeedback.BrightnessGood.shortString)
            }
        }
    }


    override fun onCaptureVideoFrame(sourceType: Int, videoFrame: VideoFrame?): Boolean {
        if (MlQcGlobalState.isExperimentEnabled) {
            if (videoFrame != null) {
                    // A null job counts as inactive, so the first frame always starts a job. Later
                    // frames are skipped while the previous job is still delaying or detecting.
                    val isActive = job?.isActive ?: false
                    if(!isActive) {
                    // Retaining keeps the frame usable after this callback returns. The matching
                    // release is registered on the job below.
                    videoFrame.retain()
                    job = scope.launch {
                        (MlQcGlobalState.currentExperiment?.config?.frameProcessingSampleDelay
                            ?: 600).let { delay(it) }
                        try {
                            val frame = convertToFrame(videoFrame)
                            if (frameCounter == 0) {
                                withContext(Dispatchers.Default) {
                                    try {
                                        val result = detector.b(frame)
                                        val faces: List<ia.a_2> =
                                            result.await()

                                        LogInstrumentation.d(
                                            tag,
                                            "MLFaceDetection::runFaceDetection ${faces.size}"
                                        )

                                        // Only the first face in the list is used, and an empty
                                        // list counts as no face.
                                        val face = faces.getOrNull(0)

                                        // Visibility is recorded as 1 or 0 for each processed
                                        // frame.
                                        MlQcGlobalState.visibilityStats.c(
                                            if (face != null) 1.0f else 0.0f
                                        )
                                        MlQcGlobalState.visibilityGood.postValue(face != null)
                                        if (face != null) {
                                            LogInstrumentation.e(tag, "MLFaceDetection::face $face")
                                            publishFaceFeedback(face, frame.e())
                                            updateBrightness(face, frame)
                                        } else {
                                            // With no face, distanceMessage shows the not-visible
                                            // label and positioningMessage is cleared, while
                                            // feedbackMessage keeps its last value.
                                            MlQcGlobalState.distanceMessage.postValue(
                                                DetectionFeedback.ContinuousVisibilityIsBad.shortString
                                            )
                                            MlQcGlobalState.positioningMessage.postValue("")
                                            LogInstrumentation.e(
                                                tag,
                                                "MLFaceDetection::display face not found"
                                            )
                                        }
                                    } catch (e: Exception) {
                                        // Detection errors are reported and swallowed here, so the
                                        // counter update below still runs.
                                        AppAnalyticsEvents.logException(e)
                                        e.printStackTrace()
                                    }
                                }
                            }

                            frameCounter += 1
                            frameCounter %= frameSampleRate


                        } catch (e: Exception) {
                            // Conversion errors land here and are only logged, not sent to
                            // analytics.
                            LogInstrumentation.d(tag, "MLFaceDetection::onCaptureVideoFrame $e")
                            e.printStackTrace()
                        }
                    }
                    // invokeOnCompletion runs the release when the job completes, fails or is
                    // cancelled, or immediately if it has already finished. This pairs with the
                    // retain above.
                    job?.invokeOnCompletion { videoFrame.release() }
                }
            }
        }
        return false
    }

    /**
     * The remaining overrides return fixed values; only onCaptureVideoFrame does any work.
     */
    override fun getObservedFramePosition() = 0

    override fun onMediaPlayerVideoFrame(vf: VideoFrame?, mediaPlayerId: Int): Boolean {
        return false
    }

    override fun onPreEncodeVideoFrame(sourceType: Int, vf: VideoFrame?): Boolean {
        return false
    }

    override fun onRenderVideoFrame(
        channelId: String?,
        uid: Int,
        vf: VideoFrame?
    ): Boolean {
        return false
    }

    override fun getVideoFormatPreference() = 0

    override fun getRotationApplied() = false

    override fun getMirrorApplied() = false

    override fun getVideoFrameProcessMode() = 0

    /**
     * Only width and height are read, in updateBrightness.
     */
    data class FrameMetadata(
        val width: Int,
        val height: Int,
        val rotation: Int
    )
}
