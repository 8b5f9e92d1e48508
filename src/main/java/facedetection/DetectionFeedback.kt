/*
 * Lists the feedback states, grouped by visibility, network, brightness, distance and pose. Each
 * state looks up its texts in FeedbackStrings and yields an empty string when no entry exists.
 */
package facedetection

enum class DetectionFeedback {
    ContinuousVisibilityIsBad, ContinuousVisibilityIsGood,

    NetworkStrengthBad, NetworkStrengthAverage, NetworkStrengthGood,

    BrightnessLow, BrightnessHigh, BrightnessGood,

    FaceTooClose, FaceTooFar, FaceDistanceGood,

    FaceNotAligned, FaceTurnedLeft, FaceTurnedRight, FaceLookingUp, FaceLookingDown, FacePositionGood,

    ;

    val longString: String get() = FeedbackStrings.longDescriptions[this] ?: ""
    val shortString: String get() = FeedbackStrings.shortLabels[this] ?: ""

}
