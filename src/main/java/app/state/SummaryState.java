/*
 * Process-wide static state for the consultation shown on the summary screen: patient fields, a
 * lazily created Rx and several flags. setConsultationData fills the fields from a Consultation,
 * starts SummaryActivity, and then derives the next summary number from a stored preference.
 */
package app.state;

import android.content.Context;
import android.text.TextUtils;

import com.quatevio.doctors.app.objects.Consultation;
import app.preferences.SecurePrefs;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.summary.activities.SummaryActivity;
import com.quatevio.doctors.summary.objects.Rx;

public final class SummaryState {
    public static Consultation consultation;
    public static String patientName;
    public static boolean dirty = false;
    private static Rx rx;
    public static String patientInfo;
    public static String patientId;
    public static String visitId;
    public static String gender;
    public static String age;
    public static String patientStatus;
    public static String visitCode;
    public static String allergies;
    public static String history;
    public static String notes;
    public static String diagnosis;
    public static String summaryPrefix = "";
    public static String summaryNumber;
    public static boolean labelEmpty;
    public static boolean fromEdit;
    public static boolean isDraft;
    /**
     * The consultation id, which setConsultationData receives as patientName.
     */
    public static String consultationId;
    public static boolean isFromConsultLock;

    /**
     * Creates an empty Rx on first use, so callers always get a non-null Rx.
     */
    public static Rx getRx() {
        if (rx == null) {
            rx = new Rx();
        }
        return rx;
    }

    /**
     * Joins the fields with empty separators, so "A", "30 Years", "F" and "V1" become "A30
     * YearsFV1". A null field is appended as "null".
     */
    public static String buildSummaryText() {
        return new StringBuilder("")
                .append(patientInfo)
                .append("")
                .append(age)
                .append("")
                .append(gender)
                .append("")
                .append(visitId)
                .toString();
    }

    /**
     * labelEmpty becomes true when the new Rx has a null or empty label. A null rx throws here.
     */
    public static void setRx(Rx rx) {
        SummaryState.rx = rx;
        labelEmpty = TextUtils.isEmpty(rx.getLabel());
    }

    public static void setConsultationData(Context ctx, Consultation data, String patientName,
            String patientId, String visitId, String visitCode, final boolean fromEdit) {
        SummaryState.consultation = data;
        SummaryState.patientName = patientName;
        // The same argument is stored both as patientName and as consultationId.
        SummaryState.consultationId = patientName;
        SummaryState.patientId = patientId;
        SummaryState.visitId = visitId;
        SummaryState.visitCode = visitCode;
        // The dirty flag is cleared whenever a consultation is loaded.
        SummaryState.dirty = false;

        // 1. Age
        age = DoctorAppUtils.getLocalOrRemoteAge(data);
        // A purely numeric age gets a unit: "1" becomes "1 Year" and "30" becomes "30 Years",
        // while "2y" is left unchanged.
        if (TextUtils.isDigitsOnly(age)) {
            age += (age.equalsIgnoreCase("1") ? " Year" : " Years");
        }

        // 2. Gender
        gender = DoctorAppUtils.getGenderOrEmpty(data);

        // 3. Info
        patientInfo = DoctorAppUtils.getDisplayName(data);
        // These fields receive values other than their names suggest: patientStatus gets weight,
        // diagnosis gets height, allergies gets the LMP date, history gets LMP applicability, and
        // notes gets the relevant history points.
        patientStatus = DoctorAppUtils.getLocalWeightOrDefault(data);
        diagnosis = DoctorAppUtils.getPatientHeightOrEmpty(data);
        allergies = DoctorAppUtils.getPatientLmpDateOrEmpty(data);
        history = DoctorAppUtils.getLmpApplicableOrEmpty(data);
        notes = DoctorAppUtils.getRelevantHistoryPointsOrEmpty(data);

        SummaryActivity.start(ctx, true);

        // The stored count plus one: "4" gives "5", and a missing preference defaults to "0",
        // giving "1". A non-numeric stored value throws NumberFormatException.
        int numRx = Integer.parseInt(SecurePrefs.getStringPref("summaryNumber", "0"));
        summaryNumber = "" + (numRx + 1);
        SummaryState.fromEdit = fromEdit;
    }
}
