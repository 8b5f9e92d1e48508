/*
 * The feedback request body, with its JSON key names fixed by Gson annotations. A feedback sheet
 * fills in the rating, options, comment and positive flag. DoctorFeedbackSheet.sendFeedback then
 * adds the consultation and doctor ids and sets patientId directly before posting.
 */
package feedback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class FeedbackRequest implements Serializable {

    @SerializedName("doctorId")
    private String doctorId;

    @SerializedName("patientId")
    public String patientId;

    /**
     * Kept as text. The sheets pass through the string they received, such as "3.0".
     */
    @SerializedName("rating")
    private String rating;

    @SerializedName("options")
    private FeedbackOptions options;

    /**
     * comment stays null unless the "Other" choice is ticked at submit.
     */
    @SerializedName("isPositiveFeedback")
    private boolean positiveFeedback;

    @SerializedName("comment")
    private String comment;

    @SerializedName("consultationId")
    private String consultationId;

    public final void setComment(String str) {
        this.comment = str;
    }

    public final void setConsultationId(String str) {
        this.consultationId = str;
    }

    public final void setDoctorId(String str) {
        this.doctorId = str;
    }

    public final void setPositiveFeedback(boolean bl) {
        this.positiveFeedback = bl;
    }

    public final void setOptions(FeedbackOptions feedbackOptions) {
        this.options = feedbackOptions;
    }

    public final void setRating(String str) {
        this.rating = str;
    }
}
