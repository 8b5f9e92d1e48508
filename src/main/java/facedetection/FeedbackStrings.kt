/*
 * Maps each DetectionFeedback constant to a short on-screen label and a longer sentence. Both maps
 * are built once, when the object is first accessed. Every "good" state maps to an empty string in
 * both maps, so posting a good state's label shows no text. DetectionFeedback reads the maps
 * through its shortString and longString properties.
 */
package facedetection

object FeedbackStrings {
    val shortLabels = buildMap<DetectionFeedback, String> {
        put(DetectionFeedback.ContinuousVisibilityIsGood, "")
        put(DetectionFeedback.ContinuousVisibilityIsBad, "Face Not Visible")
        put(DetectionFeedback.NetworkStrengthBad, "Network Connection Bad")
        put(DetectionFeedback.NetworkStrengthAverage, "Network Connection Average")
        put(DetectionFeedback.NetworkStrengthGood, "")
        put(DetectionFeedback.BrightnessLow, "Increase Light")
        put(DetectionFeedback.BrightnessHigh, "Reduce Glare")
        put(DetectionFeedback.BrightnessGood, "")
        put(DetectionFeedback.FaceTooClose, "Step Back")
        put(DetectionFeedback.FaceTooFar, "Move Closer")
        put(DetectionFeedback.FaceDistanceGood, "")
        put(DetectionFeedback.FaceNotAligned, "Align Face")
        // Pose labels name the corrective move, which is the opposite of the detected direction. A
        // face turned left is told to turn right, and one looking up is told to face down.
        put(DetectionFeedback.FaceTurnedLeft, "Turn Right")
        put(DetectionFeedback.FaceTurnedRight, "Turn Left")
        put(DetectionFeedback.FaceLookingUp, "Face Down")
        put(DetectionFeedback.FaceLookingDown, "Face Up")
        put(DetectionFeedback.FacePositionGood, "")
    }

    /**
     * Uses the same keys as shortLabels. In the shown code only short labels are posted, so these
     * sentences are read only through longString.
     */
    val longDescriptions = buildMap<DetectionFeedback, String> {
        put(DetectionFeedback.ContinuousVisibilityIsGood, "")
        put(DetectionFeedback.ContinuousVisibilityIsBad, "Continuous visibility is vital for maintaining professional patient interactions.")
        put(DetectionFeedback.NetworkStrengthBad, "The network connection was poor. Please ensure a stable network connection.")
        put(DetectionFeedback.NetworkStrengthAverage, "Please check your network as there were issues during the consultation.")
        put(DetectionFeedback.NetworkStrengthGood, "")
        put(DetectionFeedback.BrightnessLow, "Consider enhancing room lighting for clearer visual consultations.")
        put(DetectionFeedback.BrightnessHigh, "Adjusting the light source may reduce glare and improve visual quality.")
        put(DetectionFeedback.BrightnessGood, "")
        put(DetectionFeedback.FaceTooClose, "Slightly increase the distance from the camera for optimal framing.")
        put(DetectionFeedback.FaceTooFar, "Moving closer to the camera will help with a clearer patient view.")
        put(DetectionFeedback.FaceDistanceGood, "")
        put(DetectionFeedback.FaceNotAligned, "Aligning your face directly with the camera ensures better engagement.")
        put(DetectionFeedback.FaceTurnedLeft, "A slight right turn will offer a more direct view for your patient.")
        put(DetectionFeedback.FaceTurnedRight, "Turning slightly left can improve the face-to-face consultation experience.")
        put(DetectionFeedback.FaceLookingUp, "Adjusting your gaze to the camera level can enhance interaction quality.")
        put(DetectionFeedback.FaceLookingDown, "Raising your gaze to meet the camera can improve the consultation dynamic.")
        put(DetectionFeedback.FacePositionGood, "")
    }
}
