/*
 * Holds the lists of chosen feedback option texts, grouped by category and mapped to JSON keys
 * through Gson annotations. The positive sheet fills only positiveOptions, and the negative sheet
 * fills the audio, video and patient lists. Any list that is never set stays null.
 */
package feedback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackOptions implements Serializable {

    @SerializedName("positive_options")
    private List<String> positiveOptions;

    @SerializedName("audio_issues")
    private List<String> audioIssues;

    @SerializedName("video_issues")
    private List<String> videoIssues;

    @SerializedName("patient_issues")
    private List<String> patientIssues;

    /**
     * Positive Feedback
     *
     * @param arrayList
     */
    public final void setPositiveOptions(ArrayList arrayList) {
        // Stores the passed list itself, not a copy. The raw ArrayList parameter accepts any
        // element type, and callers pass option label strings.
        positiveOptions = arrayList;
    }

    /**
     * Audio Issues
     *
     * @param arrayList
     */
    public final void setAudioIssues(ArrayList arrayList) {
        // Set only by NegativeFeedbackSheet.collectOptions, which passes an empty list when no
        // audio option is ticked.
        audioIssues = arrayList;
    }

    /**
     * video issues
     *
     * @param arrayList
     */
    public final void setVideoIssues(ArrayList arrayList) {
        videoIssues = arrayList;
    }

    /**
     * Patient issues
     *
     * @param arrayList
     */
    public final void setPatientIssues(ArrayList arrayList) {
        patientIssues = arrayList;
    }
}
