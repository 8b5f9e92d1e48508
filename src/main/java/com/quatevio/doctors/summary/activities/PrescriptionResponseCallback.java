/*
 * Retrofit callback that turns a prescription service response into the activity's medicine list,
 * or falls back to the activity's own Rx data. A failed call, or any exception while reading,
 * parsing or mapping a 200 response, logs the error, clears rxpertMode, has the presenter load Rx
 * data and rebinds the summary. On success the parsed RxpertResponse is stored on the activity and
 * each Prescription becomes an RxMedicine in SummaryState's Rx. The presenter then loads medicines
 * and the summary is rebound.
 */
package com.quatevio.doctors.summary.activities;

import android.text.TextUtils;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.summary.objects.RxMedicine;
import com.quatevio.doctors.summary.objects.rxpert.Prescription;
import com.quatevio.doctors.summary.objects.rxpert.RxpertResponse;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.state.SummaryState;

@Instrumented
final class PrescriptionResponseCallback implements Callback<ResponseBody> {
    final SummaryReviewActivity activity;
    final Gson gson;

    PrescriptionResponseCallback(SummaryReviewActivity summaryReviewActivity, Gson gson) {
        this.activity = summaryReviewActivity;
        this.gson = gson;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable th) {
        AppAnalyticsEvents.logException(th);
        this.activity.rxpertMode = false;
        this.activity.presenter.loadRxData();
        this.activity.bindSummaryData();
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        SummaryReviewActivity summaryReviewActivity = this.activity;
        // Only a 200 with a non-empty body changes anything; other codes, a null response or an
        // empty body return without any rebind. A null body on a 200 throws inside the try and
        // takes the fallback path.
        if (response != null && response.code() == 200) {
            try {
                String string = response.body().string();
                if (!TextUtils.isEmpty(string)) {
                    // Rxpert mode is set before parsing. If parsing or mapping throws, the catch
                    // below turns it off again and rebinds without prescription data.
                    summaryReviewActivity.rxpertMode = true;
                    Gson gson = this.gson;
                    // Any non-null Gson passes this check and goes through the GsonInstrumentation
                    // wrapper. A null gson reaches the else branch, and its NullPointerException
                    // is caught below.
                    if (gson instanceof Gson) {
                        summaryReviewActivity.rxpertResponse = (RxpertResponse) GsonInstrumentation.fromJson(gson, string, RxpertResponse.class);
                    } else {
                        summaryReviewActivity.rxpertResponse = (RxpertResponse) gson.fromJson(string, RxpertResponse.class);
                    }
                    Objects.toString(summaryReviewActivity.rxpertResponse);
                    // A parsed response whose content meta or prescription JSON is null throws
                    // here and lands in the catch; only a null response object yields a null list.
                    List prescription = summaryReviewActivity.rxpertResponse != null ? summaryReviewActivity.rxpertResponse.getContentMeta().getPrescriptionJson().getPrescription() : null;
                    ArrayList arrayList = new ArrayList();
                    // A null or empty prescription list still stores an empty medicine list and
                    // marks the review active.
                    if (!(prescription == null || prescription.isEmpty())) {
                        for (int i2 = 0; i2 < prescription.size(); i2++) {
                            RxMedicine rxMedicine = new RxMedicine();
                            rxMedicine.setIndex(((Prescription) prescription.get(i2)).getIndex());
                            rxMedicine.setBrandName(((Prescription) prescription.get(i2)).getBrandName());
                            // Only the name is cleaned with removeDuplicateWords; all other fields
                            // are copied as received.
                            rxMedicine.setName(SummaryReviewActivity.removeDuplicateWords(((Prescription) prescription.get(i2)).getName()));
                            rxMedicine.setMedicineForm(((Prescription) prescription.get(i2)).getMedicineForm());
                            rxMedicine.setAfter(((Prescription) prescription.get(i2)).getMedicineAfterMeal());
                            rxMedicine.setBefore(((Prescription) prescription.get(i2)).getMedicineBeforeMeal());
                            rxMedicine.setDurationUnit(((Prescription) prescription.get(i2)).getMedicineDurationUnit());
                            rxMedicine.setDurationNum(((Prescription) prescription.get(i2)).getMedicineDurationNum());
                            rxMedicine.setGenericName(((Prescription) prescription.get(i2)).getMedicineGenericName());
                            rxMedicine.setInstructions(((Prescription) prescription.get(i2)).getMedicineInstruction());
                            rxMedicine.setDosage(((Prescription) prescription.get(i2)).getMedicineDosagePattern());
                            rxMedicine.setStrength(((Prescription) prescription.get(i2)).getMedicineStrength());
                            arrayList.add(rxMedicine);
                        }
                    }
                    SummaryReviewActivity.isReviewActive = true;
                    // The list is in SummaryState before loadMedicines and bindSummaryData run. An
                    // exception from either of those calls is also caught and switches to the
                    // fallback.
                    SummaryState.getRx().setRxMedicines(arrayList);
                    summaryReviewActivity.presenter.loadMedicines();
                    summaryReviewActivity.bindSummaryData();
                }
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
                e.printStackTrace();
                summaryReviewActivity.rxpertMode = false;
                summaryReviewActivity.presenter.loadRxData();
                summaryReviewActivity.bindSummaryData();
            }
        }
    }
}
