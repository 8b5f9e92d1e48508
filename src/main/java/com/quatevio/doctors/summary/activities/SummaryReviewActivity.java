/*
 * Shows a read-only review of the prescription summary held in the static SummaryState and in the
 * presenter, and lets the doctor send it, save it under a label, or go back to edit it. onCreate
 * looks up the views. Then it either binds every section at once, or, when the out-of-stock
 * feature applies, covers the screen with an overlay and posts the prescription for validation,
 * leaving binding and unlocking for later. The send button opens SummaryOptionDialog, whose
 * callbacks and SaveSummaryDialog's label callback end in a Firebase write, draft-pref cleanup and
 * finish(). Static fields share review state with other classes.
 */
package com.quatevio.doctors.summary.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.quatevio.doctors.R;
import com.quatevio.doctors.app.screens.BasePresenterActivity;
import com.quatevio.doctors.chat.screens.ViewClickDispatcher;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.CleverTapHelper;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.common.OosFeatureChecker;
import com.quatevio.doctors.data.remote.firebase.FirebaseSummaryDatabaseHelper;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.summary.objects.RxFollowUpAdvice;
import com.quatevio.doctors.summary.objects.RxLabTest;
import com.quatevio.doctors.summary.objects.RxMedicine;
import com.quatevio.doctors.summary.objects.RxSurgery;
import com.quatevio.doctors.summary.objects.rxpert.OOSSwapItem;
import com.quatevio.doctors.summary.objects.rxpert.Prescription;
import com.quatevio.doctors.summary.objects.rxpert.RxpertResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import app.di.AppComponent;
import app.di.AppComponentImpl;
import prescription.dialogs.PatientDetailsDialog;
import prescription.dialogs.SaveSummaryDialog;
import prescription.dialogs.SummaryOptionDialog;
import executors.AppExecutors;
import app.summary.holders.FollowUpAdviceViewHolder;
import app.summary.holders.FollowUpDateViewHolder;
import app.summary.holders.LabTestViewHolder;
import app.summary.holders.RxMedicineViewHolder;
import app.summary.holders.SurgeryRowHolder;
import app.preferences.SecurePrefs;
import summary.SummaryReviewPresenter;
import app.state.SummaryState;
import app.ui.AppToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Screen controller for the summary review; it is its own click, dismiss and dialog listener, so
 * dialog results arrive as calls on this instance.
 */
@Instrumented
public class SummaryReviewActivity extends BasePresenterActivity<SummaryReviewPresenter> implements View.OnClickListener, DialogInterface.OnDismissListener, SummaryOptionDialog.OptionListener, SaveSummaryDialog.SaveSummaryListener {

    /**
     * Static flag shared across the app; this class only ever clears it, in onPause and
     * onBackPressed.
     */
    public static boolean isReviewActive;
    /**
     * Holds the swap-in medicine name of the last out-of-stock row bound, so with several swapped
     * rows only the final one remains here.
     */
    public static  String currentMedicineName;
    /**
     * Created anew in onCreate only on the out-of-stock path, which is also the only path whose
     * medicine loop writes to it; the "oosText" key keeps the verbose text of the last decorated
     * row.
     */
    public static HashMap<String, String> extraDetails;

    private CheckBox declarationCheckBox;
    private TextView declarationText;
    private LinearLayout declarationContainer;
    private AppCompatTextView lmpText;
    private AppCompatTextView relevantPointsText;
    private LinearLayout pointsOfHistoryLayout;
    private AppCompatTextView heightText;
    private AppCompatTextView allergiesTitle;
    private CardView allergyCard;
    private AppCompatTextView allergyDetails;
    private AppCompatTextView diagnosisTitleText;
    private AppCompatTextView diagnosisDescriptionText;
    private AppCompatTextView additionalCommentsHead;
    private AppCompatTextView additionalCommentsText;
    private LinearLayout medicineLayout;
    private LinearLayout medicineViewLayout;
    private LinearLayout labTestLayout;
    private LinearLayout labTestViewLayout;
    private LinearLayout surgeryLayout;
    private LinearLayout surgeryViewLayout;
    private LinearLayout followUpAdviceViewLayout;
    private AppCompatTextView doctorNameText;
    private AppCompatTextView doctorQualificationText;
    /**
     * Allocated only on the out-of-stock path and reused for every row: it is cleared and refilled
     * before each holder.addAlternateBrands call.
     */
    private ArrayList alternateBrands;
    private AppCompatTextView patientNameText;
    private AppCompatTextView patientIdText;
    private AppCompatTextView consultationIdText;
    private ImageView genderIcon;
    private AppCompatTextView weightText;
    private AppCompatTextView ageText;
    private AppCompatTextView genderText;
    private AppCompatButton sendSummaryButton;
    private LinearLayout overlayLayout;
    private LinearLayout loadingLayout;
    private CardView patientInfoCard;
    private AppCompatTextView patientInfoText;
    /**
     * Computed once per instance from the application context; with density 3.0 this is 1.5, so
     * the 16 and 8 margin units in bindSummaryData become 24 and 12 pixels.
     */
    private float halfDensity = ApplicationValues.appContext.getResources().getDisplayMetrics().density / 2;
    /**
     * Per-row scratch values for the medicine loop, reset at the start of each row that has a
     * validation entry.
     */
    boolean alternatesAvailable = false;
    boolean isOos = false;

    private String oosVerboseText = null;
    String oosTag = null;
    /**
     * Must be true, together with the feature and department checks, before the medicine loop
     * reads rxpertResponse; both fields are package-visible.
     */
    boolean rxpertMode = false;
    RxpertResponse rxpertResponse;

    @Inject
    public SummaryReviewPresenter presenter;

    /**
     * Static so it can be called with any review instance; the background only mirrors the
     * checkbox, while onClick reads the checkbox itself to decide whether sending is allowed.
     */
    public static void toggleDeclarationCheck(SummaryReviewActivity sra) {
        sra.declarationCheckBox.setChecked(!sra.declarationCheckBox.isChecked());
        if (sra.declarationCheckBox.isChecked()) {
            sra.sendSummaryButton.setBackgroundDrawable(sra.getDrawable(R.drawable.dynamic_custom_btn_quatevio));
        } else {
            sra.sendSummaryButton.setBackgroundColor(sra.getColor(R.color.disable_grey));
        }
    }

    /**
     * Tracked only for drafts, and it reads consultation id, patient and topic straight from
     * SummaryState.consultation.
     */
    private static void logSummarySent() {

        if (SummaryState.isDraft) {
            CleverTapHelper.getInstance().trackEvent("Summary Sent", CleverTapHelper.getInstance().buildEventParams(SummaryState.consultation.getConsultationId(), SummaryState.consultation.getPatient(), SummaryState.consultation.getTopic()));
        }
    }

    /**
     * Builds every section from SummaryState and presenter. Rows are appended and never removed,
     * so this must run only once per activity instance.
     */
    public final void bindSummaryData() {

        // Snapshot of the medicine list as JSON, taken before any row is built, so it predates the
        // out-of-stock renaming below; onBackPressed restores the list from it. On a serialisation
        // failure an empty string is stored.
        String oldMeds;
        try {
            Gson gson = new Gson();
            oldMeds = GsonInstrumentation.toJson(gson, SummaryState.getRx().getRxMedicines());
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
            oldMeds = "";
        }
        SecurePrefs.putStringPref(getString(R.string.pref_old_meds_list), oldMeds);

        // Drafts fill the patient card; non-drafts hide it and relabel the send button as "Save
        // Summary".
        if (SummaryState.isDraft) {
            patientNameText.setText(SummaryState.patientInfo);
            if (SummaryState.consultation.getTopic().equalsIgnoreCase("Pediatrics")) {

                weightText.setText("Weight : " + SummaryState.patientStatus + " kgs");
                ageText.setText("Age : " + SummaryState.age);
                genderText.setText(SummaryState.gender);
            } else {
                weightText.setText("Weight : " + SummaryState.patientStatus + " kgs");
                ageText.setText("Age : " + SummaryState.age);
                genderText.setText(SummaryState.gender);
            }

            // Locale.ROOT keeps the lower-casing independent of the device language; any value
            // other than the three listed leaves the icon untouched.
            switch (SummaryState.gender.toLowerCase(Locale.ROOT)) {
                case "male":
                    Glide.with(ApplicationValues.appContext).load(R.drawable.ic_male_gender).into(genderIcon);
                    break;
                case "female":
                    Glide.with(ApplicationValues.appContext).load(R.drawable.ic_female_gender).into(genderIcon);
                    break;
                case "other":
                    Glide.with(ApplicationValues.appContext).load(R.drawable.ic_other_gender).into(genderIcon);
                    break;
                default:
                    break;
            }

            patientIdText.setText("Patient ID: " + SummaryState.visitId);
            consultationIdText.setText("Consultation ID: " + SummaryState.consultationId);
            heightText.setText("Height : " + SummaryState.diagnosis + " cms");
            // LMP is shown only for non-male patients whose SummaryState.history reads "yes", in
            // any case; the date text comes from SummaryState.allergies.
            if (SummaryState.gender.equalsIgnoreCase("Male")) {
                lmpText.setVisibility(View.GONE);
            } else {
                if (SummaryState.history.equalsIgnoreCase("yes")) {
                    lmpText.setVisibility(View.VISIBLE);
                    lmpText.setText("LMP : " + SummaryState.allergies);
                } else {
                    lmpText.setVisibility(View.GONE);
                }
            }

            // notes must be non-null here; an empty string hides the history block.
            if (!SummaryState.notes.isEmpty()) {
                pointsOfHistoryLayout.setVisibility(View.VISIBLE);
                relevantPointsText.setText(SummaryState.notes);
            } else {
                pointsOfHistoryLayout.setVisibility(View.GONE);
            }


        } else {
            patientInfoCard.setVisibility(View.GONE);
            patientInfoText.setVisibility(View.GONE);
            sendSummaryButton.setText("Save Summary");
        }
        // Any exception while reading the allergies, such as a null consultation, hides the
        // allergy card the same way an empty value does.
        try {
            if ((SummaryState.consultation.getAllergies() != null) && (!SummaryState.consultation.getAllergies().isEmpty())) {
                allergyCard.setVisibility(View.VISIBLE);
                allergiesTitle.setVisibility(View.VISIBLE);
                allergiesTitle.setText(getResources().getString(R.string.allergies));
                allergyDetails.setText(SummaryState.consultation.getAllergies());
            } else {
                allergyCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            allergyCard.setVisibility(View.GONE);
        }

        diagnosisTitleText.setText(SummaryState.getRx().getRxDiagnosis().getTitle());
        diagnosisDescriptionText.setText(SummaryState.getRx().getRxDiagnosis().getDescription());
        // TextUtils.isEmpty treats null and "" alike, so both show the placeholder heading and
        // hide the comment text.
        if (TextUtils.isEmpty(SummaryState.getRx().getRxDiagnosis().getAdditionalComments())) {
            additionalCommentsHead.setText("No additional comments provided");
            additionalCommentsText.setVisibility(View.GONE);
        } else {
            additionalCommentsHead.setText("Additional Comments");
            additionalCommentsText.setVisibility(View.VISIBLE);
            additionalCommentsText.setText(SummaryState.getRx().getRxDiagnosis().getAdditionalComments());
        }

        // One LayoutParams instance is shared by every row inflated below, in all sections.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int byPixel1 = (int) (16 * halfDensity);
        int byPixel2 = (int) (8 * halfDensity);
        layoutParams.setMargins(byPixel1, byPixel2, byPixel1, byPixel2);

        if (presenter.getMedicines().size() > 0) {
            medicineLayout.setVisibility(View.VISIBLE);
            ArrayList<RxMedicine> medicines = presenter.getMedicines();
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Position index into the validation response: the medicine at position n is matched
            // with prescription entry n, so both lists must be in the same order.
            int count = 0;
            for (RxMedicine rxMedicine : medicines) {
                View v;
                // The out-of-stock layout is used whenever the feature and department checks pass,
                // even before any validation data exists.
                if (OosFeatureChecker.isOosEnabled() && DoctorAppUtils.isInOutOfStockDepartment()) {
                    v = vi.inflate(R.layout.row_medicine_done_card_new, null);
                } else {
                    v = vi.inflate(R.layout.row_medicine_done_card, null);
                }
                v.setLayoutParams(layoutParams);

                // Null listeners make these rows display-only.
                RxMedicineViewHolder holder = new RxMedicineViewHolder(v, null, null);
                if (OosFeatureChecker.isOosEnabled() && DoctorAppUtils.isInOutOfStockDepartment() && rxpertMode) {
                    List<Prescription> presc = null;
                    if (rxpertResponse != null) {
                        presc = rxpertResponse.getContentMeta().getPrescriptionJson().getPrescription();
                    }
                    // Rows beyond the end of the response list, or with a null entry, are bound
                    // with no out-of-stock decoration.
                    if (presc != null && count < presc.size() && presc.get(count) != null) {
                        // Reset so a previous row's flags, text or tag can't leak into this one.
                        isOos = false;
                        alternatesAvailable = false;
                        oosVerboseText = null;
                        oosTag = null;
                        // A null OOS flag counts as in stock, and a null known-drug flag counts as
                        // false.
                        if (presc.get(count).getOOS() != null) {
                            isOos = presc.get(count).getOOS();
                        }
                        boolean isKnown = false;
                        if (presc.get(count).getKnownDrug() != null) {
                            isKnown = presc.get(count).getKnownDrug();
                        }

                        // Only rows flagged out of stock are decorated; in-stock rows keep the
                        // layout's default visibility for the edit button.
                        if (isOos) {
                            OOSSwapItem swapItem = null;
                            if (presc.get(count).getOOSJSON() != null) {
                                alternatesAvailable = presc.get(count).getOOSJSON().getAlternatesAvailable();
                                oosVerboseText = presc.get(count).getOOSJSON().getOOSVerbose();
                                extraDetails.put("oosText", oosVerboseText);
                                oosTag = presc.get(count).getOOSJSON().getTag();
                                swapItem = presc.get(count).getOOSJSON().getOOSSwapItem();
                            }
                            // The swap renames both the visible text and the model object, and
                            // holder.bind below runs afterwards, so it sees the new name.
                            if (swapItem != null) {
                                String name = swapItem.getMedicineName();
                                currentMedicineName = name;
                                holder.nameText.setText(name);
                                rxMedicine.setName(currentMedicineName);
                            }
                            // The edit button is only ever made visible here, never hidden.
                            if (alternatesAvailable) {
                                holder.editButton.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(oosVerboseText)) {
                                holder.editNoteText.setText(oosVerboseText);
                                holder.editNoteText.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(oosTag)) {
                                // The tag is compared ignoring case: "Out Of Stock" gets red text
                                // and the drug_no icon, and any other non-empty tag gets green
                                // text and the drug_yes icon.
                                if (oosTag.equalsIgnoreCase("out of stock")) {
                                    holder.availabilityText.setText(oosTag);
                                    holder.availabilityText.setTextColor(getResources().getColor(R.color.oos_red));
                                    Drawable unwrappedDrawable = getResources().getDrawable(R.drawable.drug_no);
                                    holder.availabilityText.setCompoundDrawablesWithIntrinsicBounds(unwrappedDrawable, null, null, null);
                                } else {
                                    holder.availabilityText.setText(oosTag);
                                    holder.availabilityText.setTextColor(getResources().getColor(R.color.mc_green));
                                    Drawable unwrappedDrawable = getResources().getDrawable(R.drawable.drug_yes);
                                    holder.availabilityText.setCompoundDrawablesWithIntrinsicBounds(unwrappedDrawable, null, null, null);
                                }
                                holder.availabilityText.setVisibility(View.VISIBLE);
                            }
                            // Alternate brands are attached only when the OOS JSON and its brand
                            // list are both present.
                            if (presc.get(count).getOOSJSON() != null) {
                                if (presc.get(count).getOOSJSON().getOOSAlternateBrands() != null) {
                                    alternateBrands.clear();
                                    alternateBrands.addAll(presc.get(count).getOOSJSON().getOOSAlternateBrands());
                                    holder.addAlternateBrands(alternateBrands);
                                }
                            }
                        }
                    }

                } else {
                    // Outside validation mode the row can't be edited; menuIcon is null-checked
                    // here, unlike in the other sections.
                    holder.editButton.setVisibility(View.GONE);
                    if (holder.menuIcon != null) {
                        holder.menuIcon.setVisibility(View.GONE);
                    }
                }
                // Binding comes after the decoration and renaming so the holder works on the final
                // medicine data.
                holder.bind(rxMedicine);
                medicineViewLayout.addView(v);
                // Incremented once per medicine, so the index stays aligned with the medicine list
                // even when no validation entry exists.
                count++;
            }

        } else {
            medicineLayout.setVisibility(View.GONE);
        }

        // Lab tests and surgeries use the same pattern: a section is shown only when it has rows,
        // and each row's edit and menu controls are hidden.
        if (presenter.getLabTests().size() > 0) {
            labTestLayout.setVisibility(View.VISIBLE);
            ArrayList<RxLabTest> labTests = presenter.getLabTests();
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (RxLabTest rxLabTest : labTests) {
                View v = vi.inflate(R.layout.row_lab_test_done_card, null);
                v.setLayoutParams(layoutParams);

                LabTestViewHolder holder = new LabTestViewHolder(v, null, null);
                holder.bind(rxLabTest);
                holder.editButton.setVisibility(View.GONE);
                holder.menuIcon.setVisibility(View.GONE);
                labTestViewLayout.addView(v);

            }
        } else {
            labTestLayout.setVisibility(View.GONE);
        }

        if (presenter.getSurgeries().size() > 0) {
            surgeryLayout.setVisibility(View.VISIBLE);
            ArrayList<RxSurgery> surgeries = presenter.getSurgeries();
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (RxSurgery rxSurgery : surgeries) {
                View v = vi.inflate(R.layout.row_surgery_done_card, null);
                v.setLayoutParams(layoutParams);

                SurgeryRowHolder holder = new SurgeryRowHolder(v, null, null);
                holder.bind(rxSurgery);
                holder.editButton.setVisibility(View.GONE);
                holder.menuIcon.setVisibility(View.GONE);
                surgeryViewLayout.addView(v);

            }
        } else {
            surgeryLayout.setVisibility(View.GONE);
        }

        // The follow-up date card is always added, even when advices is null or empty; advice rows
        // follow it in list order.
        ArrayList<String> advices = SummaryState.getRx().getRxFollowUpAdvice().getAdvices();
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.row_follow_up_card_done, null);
        v.setLayoutParams(layoutParams);

        getBaseContext();
        FollowUpDateViewHolder holder1 = new FollowUpDateViewHolder(v, null);
        // A fresh advice object carrying only the follow-up date feeds the date card.
        RxFollowUpAdvice advice = new RxFollowUpAdvice();
        advice.setFollowUp(SummaryState.getRx().getRxFollowUpAdvice().getFollowUp());
        holder1.bind(advice);
        holder1.editButton.setVisibility(View.GONE);
        followUpAdviceViewLayout.addView(v);

        if (advices != null && advices.size() > 0) {
            for (String item : advices) {
                View v1 = vi.inflate(R.layout.row_advice_card_done, null);
                v1.setLayoutParams(layoutParams);

                getBaseContext();
                FollowUpAdviceViewHolder holder2 = new FollowUpAdviceViewHolder(v1, null, null);
                RxFollowUpAdvice folAdvice = new RxFollowUpAdvice();
                folAdvice.setAdvice(item);
                holder2.bind(folAdvice);
                holder2.editButton.setVisibility(View.GONE);
                holder2.menuIcon.setVisibility(View.GONE);
                followUpAdviceViewLayout.addView(v1);
            }
        }

        // ApplicationValues.currentDoctor must be set, or this throws.
        doctorNameText.setText(ApplicationValues.currentDoctor.getName());
        doctorQualificationText.setText(ApplicationValues.currentDoctor.getQualification());
        // Undoes the overlay, loading screen and disabled button set up by onCreate on the
        // out-of-stock path; on the other path loadingLayout is never assigned and is not touched.
        if (OosFeatureChecker.isOosEnabled() && DoctorAppUtils.isInOutOfStockDepartment()) {
            overlayLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            sendSummaryButton.setEnabled(true);

        }
    }

    /**
     * Save callback from the label dialog. For drafts, a non-empty label equal to the current one
     * ignoring case (e.g. "Fever" vs "fever") bumps the frequency, and any other label resets it
     * to 1. The draft prefs are then removed before the write. onCancel runs even after a logged
     * exception, so the screen always closes.
     */
    @Override
    public final void onSaveLabel(String label) {
        presenter.getClass();
        try {
            if (SummaryState.isDraft) {
                if (!TextUtils.isEmpty(label) && SummaryState.getRx().getLabel().equalsIgnoreCase(label)) {
                    SummaryState.getRx().incrementFrequency();

                } else {
                    SummaryState.getRx().setFrequency(1);
                }
                // The draft key is the consultation id plus "_draft", e.g. "C42_draft", removed
                // from both default and secure prefs.
                SecurePrefs.removeDefaultPref(SummaryState.consultationId + "_draft");
                SecurePrefs.removePref(SummaryState.consultationId + "_draft");

                SummaryState.getRx().setLabel(label);
                // The Rx is written to Firebase under the label just set.
                FirebaseSummaryDatabaseHelper.getInstance().writeObjectToDb(SummaryState.getRx(), label);
            } else {
                SummaryState.getRx().setLabel(label);
                FirebaseSummaryDatabaseHelper.getInstance().writeObjectToDb(SummaryState.getRx(), label);
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }

        onCancel();
    }

    @Override
    public final void onIgnore() {
        if (SummaryState.isDraft && SummaryState.fromEdit) {
            SecurePrefs.removeDefaultPref(SummaryState.consultationId + "_draft");
            SecurePrefs.removePref(SummaryState.consultationId + "_draft");
        }
        finish();
        logSummarySent();
    }

    @Override
    public final void onUpdate() {
        onSaveLabel(SummaryState.getRx().getLabel());
        logSummarySent();
    }

    /**
     * Opens the non-cancelable label dialog. A current label containing "draft" (e.g. "C42_draft")
     * is replaced by an empty string so the dialog starts blank, and any other label is
     * pre-filled. If showing the dialog fails, the summary is closed through onIgnore.
     */
    @Override
    public final void onSave() {
        try {
            String summarySaved = "";
            String stamp = "";
            String temp = SummaryState.getRx().getLabel();
            if (!TextUtils.isEmpty(temp) && temp.contains("draft")) {
                temp = summarySaved;
            }
            stamp = temp;
            SaveSummaryDialog saveSummaryDialog = new SaveSummaryDialog();
            Bundle bundle = new Bundle();
            bundle.putString("label", stamp);
            saveSummaryDialog.setArguments(bundle);
            saveSummaryDialog.setCancelable(false);
            saveSummaryDialog.show(getSupportFragmentManager(), SaveSummaryDialog.class.getSimpleName());
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
            onIgnore();
        }
        logSummarySent();

    }

    /**
     * Returns to the follow-up step. The medicine list is restored from the snapshot taken in
     * bindSummaryData, which undoes any out-of-stock renaming. If no snapshot exists or parsing
     * fails, the list is replaced by an empty one. SummaryState.dirty also makes onCreate choose
     * the left-entering animation the next time this screen opens.
     */
    @Override
    public final void onBackPressed() {
        ArrayList<RxMedicine> rxMeds = new ArrayList<>();
        String oldMeds;

        oldMeds = SecurePrefs.getStringPref(getString(R.string.pref_old_meds_list), null);
        if (oldMeds != null) {
            try {
                Gson gson = new Gson();
                Type rxMedicineType = new MedicineListTypeToken().getType();
                rxMeds = GsonInstrumentation.fromJson(gson, oldMeds, rxMedicineType);
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
            }
        }
        SummaryState.getRx().setRxMedicines(rxMeds);
        isReviewActive = false;
        presenter.getClass();
        SummaryState.dirty = true;
        startActivity(new Intent(this, FollowUpAdviceActivity.class));
        finish();
    }

    /**
     * Shared by the dialog and onSaveLabel; it removes draft prefs only for drafts opened from
     * edit, then finishes.
     */
    @Override
    public final void onCancel() {
        if (SummaryState.isDraft && SummaryState.fromEdit) {
            SecurePrefs.removeDefaultPref(SummaryState.consultationId + "_draft");
            SecurePrefs.removePref(SummaryState.consultationId + "_draft");
        }
        finish();

    }

    /**
     * Only the send button is handled. When the declaration experiment runs, sending needs the
     * checkbox ticked; otherwise a toast shows the remote "text_other" text, or the bundled string
     * if that is empty.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_summary_layout) {
            if (declarationCheckBox.isChecked() == false && DoctorAppUtils.isExperimentRunning("DOCTOR_DECLARATION")) {

                String finalText = DoctorAppUtils.getDoctorDeclaration("text_other");
                if (finalText != null && finalText.length() > 0) {
                    AppToast.showCenteredAsync(finalText);
                } else {
                    AppToast.showCenteredAsync(getString(R.string.accept_declaration));
                }

            } else {
                SummaryOptionDialog summaryOptionDialog;
                // update is false for consult-lock flows or when the label is still the auto draft
                // label (e.g. "C42_draft" for consultation "C42"), and true otherwise;
                // isFromConsult always carries the draft flag.
                if (SummaryState.isFromConsultLock || SummaryState.getRx().getLabel().equals(SummaryState.consultationId + "_draft")) {
                    final boolean isDraft = SummaryState.isDraft;

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("update", false);
                    bundle.putBoolean("isFromConsult", isDraft);
                    summaryOptionDialog = new SummaryOptionDialog();
                    summaryOptionDialog.setArguments(bundle);

                } else {
                    final boolean isDraft = SummaryState.isDraft;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("update", true);
                    bundle.putBoolean("isFromConsult", isDraft);
                    summaryOptionDialog = new SummaryOptionDialog();
                    summaryOptionDialog.setArguments(bundle);
                }
                // For drafts, background work is queued on the shared executor and the summary is
                // sent to the patient before the dialog appears.
                if (SummaryState.isDraft) {
                    Executor executor = AppExecutors.getInstance().backgroundExecutor();
                    executor.execute(new DraftSaver(this));
                    // sendSummary is called right after queueing and does not wait for DraftSaver
                    // to finish.
                    presenter.sendSummary();

                }
                // The dialog can't be dismissed by back or outside taps, so the screen is left
                // only through the option callbacks.
                summaryOptionDialog.setCancelable(false);
                summaryOptionDialog.show(getSupportFragmentManager(), SummaryOptionDialog.class.getSimpleName());

            }

        }
    }

    /**
     * The transition is chosen from SummaryState.dirty before any view work; toolbar setup
     * failures are only printed, so the screen still opens.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SummaryState.dirty) {
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        } else {
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        try {
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
                getSupportActionBar().setTitle(R.string.review);
                // The toolbar subtitle summary is shown only for drafts.
                if (SummaryState.isDraft) {
                    getSupportActionBar().setSubtitle(SummaryState.buildSummaryText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        patientNameText = findViewById(R.id.patient_name);
        heightText = findViewById(R.id.height);
        lmpText = findViewById(R.id.lmpDate);
        relevantPointsText = findViewById(R.id.relevantPointsOfHistory);
        pointsOfHistoryLayout = findViewById(R.id.pointsOfHistoryLL);
        patientIdText = findViewById(R.id.patient_id);
        consultationIdText = findViewById(R.id.consultation_id);
        diagnosisTitleText = findViewById(R.id.diagnosis_title);
        diagnosisDescriptionText = findViewById(R.id.diagnosis_description);
        additionalCommentsHead = findViewById(R.id.additional_comments_head);
        additionalCommentsText = findViewById(R.id.diagnosis_additional_comments);
        medicineLayout = findViewById(R.id.medicine_layout);
        medicineViewLayout = findViewById(R.id.medicine_view_layout);
        labTestLayout = findViewById(R.id.lab_test_layout);
        labTestViewLayout = findViewById(R.id.lab_test_view_layout);
        surgeryLayout = findViewById(R.id.surgery_layout);
        surgeryViewLayout = findViewById(R.id.surgery_view_layout);
        followUpAdviceViewLayout = findViewById(R.id.follow_up_advice_view_layout);
        doctorNameText = findViewById(R.id.doctor_name);
        doctorQualificationText = findViewById(R.id.doctor_qualification);
        sendSummaryButton = findViewById(R.id.send_summary_layout);
        sendSummaryButton.setOnClickListener(this);
        overlayLayout = findViewById(R.id.overlay_layout);
        patientInfoText = findViewById(R.id.patient_info_text);
        patientInfoCard = findViewById(R.id.patient_info_view);
        genderIcon = findViewById(R.id.genderIconIV);
        allergyCard = findViewById(R.id.allergyCV);
        allergiesTitle = findViewById(R.id.allergies_title);
        allergyDetails = findViewById(R.id.allergy_details);
        weightText = findViewById(R.id.weight);
        ageText = findViewById(R.id.age);
        genderText = findViewById(R.id.gender);

        // Out-of-stock path: the overlay and loading screen cover the sections and sending is
        // disabled. This path does not call bindSummaryData; the sections stay empty until it is
        // called and unlocks the screen.
        if (OosFeatureChecker.isOosEnabled() && DoctorAppUtils.isInOutOfStockDepartment()) {

            loadingLayout = findViewById(R.id.loading_screen_review_summary);
            alternateBrands = new ArrayList<>();
            extraDetails = new HashMap<>();
            overlayLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            sendSummaryButton.setEnabled(false);
            Gson gson = new GsonBuilder().create();
            // loadRxData runs on both paths before anything reads the presenter's lists.
            presenter.loadRxData();
            String baseUrl = RestAPIUtils.baseUrl;
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.level(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(logging);
            OkHttpClient client = new OkHttpClient(httpClient);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://rxvalidator.example")
                    .client(com.quatevio.doctors.network.BaseUrls.client(client))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            final RestAPIUtils.RxpertApi sRetrofitService = retrofit.create(RestAPIUtils.RxpertApi.class);
            final MediaType JSON = MediaType.Companion.parse("application/json");
            // The request body is a JSON object filled by the presenter and posted as
            // application/json; the reply goes to PrescriptionResponseCallback along with this
            // Gson instance.
            JSONObject jObj = new JSONObject();
            presenter.fillContentMeta(jObj);
            sRetrofitService.sendRxForValidation(RequestBody.create(JSON, JSONObjectInstrumentation.toString(jObj))).enqueue(new PrescriptionResponseCallback(this, gson));

        } else {
            // Without the feature, data is loaded and bound at once, so the screen is usable
            // immediately.
            presenter.loadRxData();
            bindSummaryData();
        }

        // bindSummaryData never touches these declaration views, so looking them up after binding
        // is fine.
        declarationCheckBox = findViewById(R.id.rx_check);
        declarationContainer = findViewById(R.id.rx_declaration_container);
        declarationText = findViewById(R.id.rx_declaration);
        if (DoctorAppUtils.isExperimentRunning("DOCTOR_DECLARATION")) {
            String finalText = "";
            String orgText;
            // Placeholders are replaced in the text: "XX" becomes the bold doctor name and "YY"
            // the bold patient info, e.g. "I, XX, treated YY" becomes "I, <b>A</b>, treated
            // <b>B</b>" for doctor A and patient B.
            orgText = DoctorAppUtils.getDoctorDeclaration("text");
            if (orgText != null && orgText.length() > 0) {
                try {
                    finalText = orgText.replace("XX", "<b>".concat(ApplicationValues.currentDoctor.getName()).concat("</b>"))
                            .replace("YY", "<b>".concat(SummaryState.patientInfo.concat("</b>")));
                } catch (Exception e) {
                    // the declaration stays empty when a name is missing
                }
            } else {
                try {
                    finalText = getString(R.string.declaration_text)
                            .replace("XX", "<b>".concat(ApplicationValues.currentDoctor.getName()).concat("</b>"))
                            .replace("YY", "<b>".concat(SummaryState.patientInfo.concat("</b>")));

                } catch (Exception e) {
                    // the declaration stays empty when a name is missing
                }
            }
            // The checkbox starts unchecked and the button grey; taps on the container go to a
            // ViewClickDispatcher bound to this activity.
            declarationContainer.setVisibility(View.VISIBLE);
            sendSummaryButton.setBackgroundColor(getColor(R.color.disable_grey));
            declarationCheckBox.setChecked(false);
            declarationText.setText(Html.fromHtml(finalText));
            declarationContainer.setOnClickListener(new ViewClickDispatcher(this, 2));

        } else {
            // With the experiment off, the box is pre-checked and hidden, and onClick doesn't
            // check it at all.
            declarationCheckBox.setChecked(true);
            declarationContainer.setVisibility(View.GONE);
            sendSummaryButton.setBackgroundDrawable(getDrawable(R.drawable.dynamic_custom_btn_quatevio));
        }

    }

    /**
     * The patient-details menu item is offered only for drafts.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.update_patient_details_menu, menu);
        if (!SummaryState.isDraft) {
            menu.findItem(R.id.enter_patient_details).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any dialog dismissal drops the overlay; the null check covers a dismissal before the views
     * were looked up.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The toolbar home arrow behaves exactly like back, including the medicine restore.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // The patient-details dialog is pre-filled from SummaryState, and its save goes to a
        // SummaryCallbacks bound to this activity; a failure is only printed, and the item still
        // counts as handled.
        if (id == R.id.enter_patient_details) {
            try {
                PatientDetailsDialog patientDetailsDialog;
                if (SummaryState.consultation.getTopic().equalsIgnoreCase("Pediatrics")) {
                    patientDetailsDialog = PatientDetailsDialog.newInstance(SummaryState.age, SummaryState.gender, SummaryState.patientInfo, SummaryState.patientStatus, SummaryState.diagnosis, SummaryState.allergies, SummaryState.history, SummaryState.notes, SummaryReviewActivity.class.getName());

                } else {
                    patientDetailsDialog = PatientDetailsDialog.newInstance(SummaryState.age, SummaryState.gender, SummaryState.patientInfo, SummaryState.patientStatus, SummaryState.diagnosis, SummaryState.allergies, SummaryState.history, SummaryState.notes, SummaryReviewActivity.class.getName());

                }
                patientDetailsDialog.setCancelable(false);
                patientDetailsDialog.setOnSaveListener(new SummaryCallbacks(this, 0));
                patientDetailsDialog.show(getSupportFragmentManager(), "PatientDetailsPaper");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The static review flag is cleared whenever the screen leaves the foreground.
     */
    @Override
    protected final void onPause() {
        isReviewActive = false;
        super.onPause();
    }

    /**
     * Records this screen's class name as the current main activity each time it resumes.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        ApplicationValues.mainActivityName = (SummaryReviewActivity.class.getName());
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_summary_review;
    }

    @Override
    public final void initPresenter() {
        attachPresenter(presenter, this);
    }

    /**
     * Injection needs the concrete AppComponentImpl; any other AppComponent fails the cast.
     */
    @Override
    public final void injectComponent(AppComponent appComponent) {
        ((AppComponentImpl) appComponent).injectSummaryReview(this);
    }

    /**
     * Collapses whitespace runs to single spaces and keeps only the first occurrence of each word,
     * case-sensitively, in order: "a b  a B" gives "a b B". Leading whitespace gives an empty
     * first token, so " a" comes back as " a". Null input throws.
     */
    public static String removeDuplicateWords(String input) {
        String[] words = input.split("\\s+");
        Set<String> uniqueWordsSet = new LinkedHashSet<>(Arrays.asList(words));
        StringBuilder sb = new StringBuilder();

        int count = 0;
        for (String word : uniqueWordsSet) {
            if (count > 0) {
                sb.append(" ");
            }
            sb.append(word);
            count++;
        }

        return sb.toString();
    }
}
