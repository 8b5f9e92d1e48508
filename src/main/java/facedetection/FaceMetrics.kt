package facedetection

/**
 * Face samples over a call: b records one detected face (frame height, face box height and head
 * pose); evaluate gives the call's face distance feedback (first) and face positioning feedback
 * (second), by the same limits MLFaceDetection uses for its live messages, on the averages.
 */
class FaceMetrics {
    private val heightPercent = MetricSampler()
    private val pitch = MetricSampler()
    private val yaw = MetricSampler()
    private val roll = MetricSampler()

    fun b(height: Int, computedHeight: Int, pitch: Float, yaw: Float, roll: Float) {
        heightPercent.c(computedHeight.toDouble() * 100 / height)
        this.pitch.c(pitch)
        this.yaw.c(yaw)
        this.roll.c(roll)
    }

    fun evaluate(): Pair<DetectionFeedback, DetectionFeedback> {
        val percent = heightPercent.average()
        val distance = when {
            percent > 70 -> DetectionFeedback.FaceTooClose
            heightPercent.b() > 0 && percent < 25 -> DetectionFeedback.FaceTooFar
            else -> DetectionFeedback.FaceDistanceGood
        }
        val r = roll.average()
        val y = yaw.average()
        val p = pitch.average()
        val position = when {
            r > 15 || r < -15 -> DetectionFeedback.FaceNotAligned
            y > 20 -> DetectionFeedback.FaceTurnedLeft
            y < -20 -> DetectionFeedback.FaceTurnedRight
            p > 15 -> DetectionFeedback.FaceLookingUp
            p < -15 -> DetectionFeedback.FaceLookingDown
            else -> DetectionFeedback.FacePositionGood
        }
        return Pair(distance, position)
    }
}
