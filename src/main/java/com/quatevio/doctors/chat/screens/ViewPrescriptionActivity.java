package com.quatevio.doctors.chat.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Doctor;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.summary.objects.RxLabTest;
import com.quatevio.doctors.summary.objects.RxMedicine;
import com.quatevio.doctors.summary.objects.RxSurgery;

import org.json.JSONArray;
import org.json.JSONObject;

import app.databinding.ActivityViewPrescriptionBinding;

/**
 * Shows a sent prescription or summary, read from the "contentMeta" extra (the message's content
 * meta): doctor, patient, diagnosis with its notes, medicines, lab tests, surgeries, follow-up and
 * advice. Notes longer than 40 characters are cut to 40 with a Read More toggle.
 */
public class ViewPrescriptionActivity extends AppCompatActivity {

    ActivityViewPrescriptionBinding binding;
    /**
     * The diagnosis description, shown in full or cut by ReadMoreToggleListener.
     */
    String notes = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_prescription);
        binding.toolbarViewPrescription.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        binding.toolbarViewPrescription.setNavigationOnClickListener(new BackPressListener(this));

        Doctor doctor = ApplicationValues.currentDoctor;
        if (doctor != null) {
            binding.txtDoctorName.setText(doctor.getName());
            binding.doctorSpeciality.setText(doctor.getQualification());
            binding.doctorRegistrationNumber.setText(doctor.getRegistrationId());
            binding.doctorNameFoot.setText(doctor.getName());
            binding.doctorSpecialityFoot.setText(doctor.getQualification());
        }

        String contentMeta = getIntent().getStringExtra("contentMeta");
        try {
            JSONObject meta = new JSONObject(TextUtils.isEmpty(contentMeta) ? "{}" : contentMeta);
            binding.patientName.setText(meta.optString("patient_name"));
            // Quick prescriptions write patient_sex, summaries patient_gender.
            String sex = meta.has("patient_sex") ? meta.optString("patient_sex") : meta.optString("patient_gender");
            binding.patientAgeSex.setText(meta.optString("patient_age") + ", " + sex);

            JSONObject diagnosisJson = meta.optJSONObject("diagnosisJson");
            if (diagnosisJson == null) {
                diagnosisJson = new JSONObject();
            }
            binding.diagnosis.setText(diagnosisJson.optString("title"));
            showText(binding.diagnosisAdditionalComments, null, diagnosisJson.optString("additionalComments"));
            showNotes(diagnosisJson.optString("description"));

            JSONObject prescriptionJson = meta.optJSONObject("prescriptionJson");
            binding.rxDate.setText(prescriptionJson != null ? prescriptionJson.optString("prescriptionTime") : meta.optString("prescriptionTime"));
            // A PRESCRIPTION message holds its medicines at the top level of the meta.
            showMedicines(prescriptionJson != null ? prescriptionJson : meta);
            showLabTests(meta.optJSONObject("labTestJson"));
            showSurgeries(meta.optJSONObject("surgeryJson"));

            JSONObject followUpJson = meta.optJSONObject("followUpAdviceJson");
            if (followUpJson == null) {
                followUpJson = new JSONObject();
            }
            showText(binding.txtPresFollowUp, binding.txtPresFollowUpTitle, followUpJson.optString("followUp"));
            showText(binding.txtPresDrAdvice, binding.txtPresDrAdviceTitle, followUpJson.optString("advice"));
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    private void showNotes(String description) {
        notes = description == null ? "" : description;
        if (notes.length() > 40) {
            binding.txtSummaryDescription.setText(notes.substring(0, 40));
            binding.txtSummaryDescMore.setText("Read More");
            binding.txtSummaryDescMore.setTag("showMore");
            binding.txtSummaryDescMore.setVisibility(View.VISIBLE);
            binding.txtSummaryDescMore.setOnClickListener(new ReadMoreToggleListener(this));
        } else {
            binding.txtSummaryDescription.setText(notes);
            binding.txtSummaryDescMore.setVisibility(View.GONE);
        }
        binding.txtSummaryDescription.setVisibility(notes.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty value hides the text and its title.
     */
    private static void showText(TextView text, @Nullable TextView title, String value) {
        int visibility = TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE;
        text.setText(value);
        text.setVisibility(visibility);
        if (title != null) {
            title.setVisibility(visibility);
        }
    }

    /**
     * The list is held as the text of a JSON array under key; an absent section gives none.
     */
    private static JSONArray items(@Nullable JSONObject section, String key) throws Exception {
        if (section == null || TextUtils.isEmpty(section.optString(key))) {
            return new JSONArray();
        }
        return new JSONArray(section.optString(key));
    }

    private void showMedicines(@Nullable JSONObject prescriptionJson) throws Exception {
        JSONArray medicines = items(prescriptionJson, "prescription");
        for (int i = 0; i < medicines.length(); i++) {
            RxMedicine medicine = new RxMedicine();
            medicine.fromJson(medicines.getJSONObject(i));
            String line = (i + 1) + ". " + medicine.getName() + " " + medicine.getStrength();
            if (!TextUtils.isEmpty(medicine.getDosage())) {
                line += "\n" + medicine.getDosage();
            }
            if (!TextUtils.isEmpty(medicine.getDurationNum()) && !TextUtils.isEmpty(medicine.getDurationUnit())) {
                line += "\n" + medicine.getDurationNum() + " " + medicine.getDurationUnit();
            }
            if (!TextUtils.isEmpty(medicine.getInstructions())) {
                line += "\n" + medicine.getInstructions();
            }
            addLine(binding.medicineList, line);
        }
        binding.txtMedicinesTitle.setVisibility(medicines.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void showLabTests(@Nullable JSONObject labTestJson) throws Exception {
        JSONArray labs = items(labTestJson, "labs");
        for (int i = 0; i < labs.length(); i++) {
            RxLabTest labTest = new RxLabTest();
            labTest.fromJson(labs.getJSONObject(i));
            String line = (i + 1) + ". " + labTest.getName();
            if (!TextUtils.isEmpty(labTest.getInstruction())) {
                line += "\n" + labTest.getInstruction();
            }
            addLine(binding.labsList, line);
        }
        binding.txtLabsTitle.setVisibility(labs.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void showSurgeries(@Nullable JSONObject surgeryJson) throws Exception {
        JSONArray surgeries = items(surgeryJson, "surgeries");
        for (int i = 0; i < surgeries.length(); i++) {
            RxSurgery surgery = new RxSurgery();
            surgery.fromJson(surgeries.getJSONObject(i));
            String line = (i + 1) + ". " + surgery.getName();
            if (!TextUtils.isEmpty(surgery.getInstruction())) {
                line += "\n" + surgery.getInstruction();
            }
            addLine(binding.surgeryList, line);
        }
        binding.txtSurgeryTitle.setVisibility(surgeries.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addLine(LinearLayout list, String line) {
        TextView text = new TextView(this);
        text.setText(line);
        list.addView(text);
    }
}
