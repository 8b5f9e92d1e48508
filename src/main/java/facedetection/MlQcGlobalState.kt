/*
 * Keeps process-wide video quality-check state: samplers for visibility, network, brightness and
 * face metrics, plus LiveData messages that other code posts to. buildStatusMap reduces the
 * current sampler averages to one DetectionFeedback per category. liveFeedback merges the four
 * message LiveData into one debounced text-and-colour pair. reset reloads the experiment and its
 * enabled flag and swaps in fresh samplers. Because liveFeedback reads currentExperiment when it
 * is called, calling it after reset picks up the configured delay.
 */
package facedetection

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import com.quatevio.doctors.R
import com.quatevio.doctors.common.DoctorAppUtils
import com.quatevio.doctors.videovoip.ai.MLQcExperiment
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.lifecycle.LiveData
import java.util.HashMap

object MlQcGlobalState {

    var currentExperiment: MLQcExperiment? = null
        private set

    var isExperimentEnabled: Boolean = false
        private set

    /**
     * With no replay and one extra slot that drops the oldest entry, tryEmit never has to suspend,
     * and late collectors see no earlier signals.
     */
    val feedbackFlow = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val feedbackMessage = MutableLiveData("")
    val visibilityGood = MutableLiveData(false)

    /**
     * Replaced rather than cleared on reset, so a reference taken earlier keeps pointing at the
     * old sampler.
     */
    var visibilityStats = MetricSampler()
        private set

    var networkStats = MetricSampler()
        private set

    val positioningMessage = MutableLiveData("")
    val distanceMessage = MutableLiveData("")

    var faceStats = FaceMetrics()
        private set

    var brightnessStats = MetricSampler()
        private set

    fun buildStatusMap(): HashMap<String, DetectionFeedback> {
        val data = HashMap<String, DetectionFeedback>()
        // Exactly 0.8 counts as bad; only averages strictly above it are good.
        data["Continuous Visibility"] = if (visibilityStats.average() > 0.8f) {
            DetectionFeedback.ContinuousVisibilityIsGood
        } else {
            DetectionFeedback.ContinuousVisibilityIsBad
        }
        val signalAvg = networkStats.average()
        // A higher average means a worse signal: 3 gives Average, 4 gives Bad, and 2 gives Good
        // because the lower bound is exclusive.
        data["Network Strength"] = when {
            signalAvg > 2f && signalAvg < 4f -> DetectionFeedback.NetworkStrengthAverage
            signalAvg >= 4f -> DetectionFeedback.NetworkStrengthBad
            else -> DetectionFeedback.NetworkStrengthGood
        }
        val brightnessResult = brightnessStats.average()
        val brightnessFeedback = when {
            // The bounds 20 and 140 themselves fall into Good.
            brightnessResult < 20f -> DetectionFeedback.BrightnessLow
            brightnessResult > 140f -> DetectionFeedback.BrightnessHigh
            else -> DetectionFeedback.BrightnessGood
        }
        // first: face distance feedback, second: face positioning feedback
        val faceFeedback = faceStats.evaluate()
        data["Brightness"] = brightnessFeedback
        data["Face Distance"] = faceFeedback.first
        data["Face Positioning"] = faceFeedback.second
        return data
    }

    /**
     * Combines [feedbackMessage] / [visibilityGood] with
     * [distanceMessage] / [positioningMessage] into a single
     * color-coded text line, with priority:
     * visibility-bad > explicit message > distance > positioning.
     *
     * The result is debounced, so it is not updated in real time.
     */
    fun liveFeedback(): LiveData<Pair<String, Int>> {
        val feedbackMessageFlow = feedbackMessage.asFlow()
        val visibilityFlow = visibilityGood.asFlow()
        val distanceFlow = distanceMessage.asFlow()
        val positioningFlow = positioningMessage.asFlow()

        val combinedFlow = combine(
            feedbackMessageFlow,
            visibilityFlow,
            distanceFlow,
            positioningFlow
        ) { fbMessage, visibility, distance, positioning ->
            if (!visibility) {
                Pair(DetectionFeedback.ContinuousVisibilityIsBad.shortString, R.color.error)
            } else if (!fbMessage.isNullOrEmpty()) {
                Pair(fbMessage, R.color.error)
            } else if (!distance.isNullOrEmpty()) {
                Pair(distance, R.color.warning)
            } else if (!positioning.isNullOrEmpty()) {
                Pair(positioning, R.color.warning)
            } else {
                Pair("", R.color.all_good)
            }
        }

        // Debounce with the experiment's configured sample delay, 1200 ms by default.
        val debounceMs = currentExperiment?.config?.liveSuggestionSampleDelay ?: 1200L
        // distinctUntilChanged runs before debounce, so repeated identical pairs do not restart
        // the timer. A pair reaches observers only after staying unchanged for debounceMs.
        return combinedFlow
            .distinctUntilChanged()
            .debounce(debounceMs)
            .asLiveData()
    }

    fun reset() {
        currentExperiment = DoctorAppUtils.parseVideoQcConfig()
        isExperimentEnabled = DoctorAppUtils.isVideoQcEnabledForDoctor()
        // postValue lets reset run off the main thread, but observers get these values later on
        // the main thread, not at return.
        visibilityGood.postValue(false)
        feedbackMessage.postValue("")
        positioningMessage.postValue("")
        distanceMessage.postValue("")
        faceStats = FaceMetrics()
        brightnessStats = MetricSampler()
        visibilityStats = MetricSampler()
        networkStats = MetricSampler()
    }
}
