package facedetection

/**
 * Running average of one video-quality metric over a call: c adds a sample, b is the number of
 * samples, average is their mean (0 with no samples).
 */
class MetricSampler {
    private var sum = 0f
    private var count = 0

    @Synchronized
    fun c(value: Number) {
        sum += value.toFloat()
        count++
    }

    @Synchronized
    fun b(): Int = count

    @Synchronized
    fun average(): Float = if (count == 0) 0f else sum / count
}
