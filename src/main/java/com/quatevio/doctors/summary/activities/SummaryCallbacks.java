/*
 * One callback object serves four interfaces, and target is cast to whatever the invoked interface
 * needs. It is a SearchView for window insets, a LoginHandler for onSuccess of kind 1, and a
 * SummaryReviewActivity for onSave; then casts it to the type its return value holds. The caller
 * must pair target with the interface it registers this object for, or the cast throws
 * ClassCastException. Only onSuccess reads kind.
 */
package com.quatevio.doctors.summary.activities;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.quatevio.doctors.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.search.SearchView;
import com.google.firebase.auth.AuthResult;

import prescription.dialogs.PatientDetailsDialog;
import executors.AppExecutors;
import login.LoginHandler;
import app.state.SummaryState;

public final class SummaryCallbacks implements PatientDetailsDialog.PatientDetailsListener, OnSuccessListener, OnApplyWindowInsetsListener, SuccessContinuation {
    public final int kind;
    public final Object target;

    public SummaryCallbacks(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        SearchView.e((SearchView) this.target, windowInsetsCompat);
        return windowInsetsCompat;
    }

    @Override
    public final void onSuccess(Object obj) {
        // Kind 1 handles a login AuthResult.
        switch (this.kind) {
            case 1:
                LoginHandler.handleAuthResult((LoginHandler) this.target, (AuthResult) obj);
                return;
            default:
                // firebase-perf's own fetch callback (RemoteConfigManager's private lambda), merged in
                // by R8; nothing in the app builds this kind, and the library keeps it private.
                return;
        }
    }

    @Override
    public final void onSave(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        String str9 = str;
        String str10 = str2;
        String str11 = str3;
        String str12 = str4;
        String str13 = str5;
        String str14 = str6;
        String str15 = str7;
        String str16 = str8;
        SummaryReviewActivity summaryReviewActivity = (SummaryReviewActivity) this.target;
        String str17 = SummaryReviewActivity.currentMedicineName;
        // The database save runs on the background executor, while the SummaryState fields below
        // are set and the summary is rebound on the calling thread. The rebind therefore does not
        // wait for the save.
        AppExecutors.getInstance().backgroundExecutor().execute(new ReviewConsultationSaver(str10, str11, str9, str12, str13, str14, str15, str16));
        // onSave's first value becomes patientInfo and the saver's name, the second becomes age
        // and the third gender. The fourth to eighth go to patientStatus, diagnosis, allergies,
        // history and notes, matching the saver's weight, height, LMP date, LMP applicable and
        // relevant points.
        SummaryState.age = str10;
        SummaryState.gender = str11;
        SummaryState.patientInfo = str9;
        SummaryState.patientStatus = str12;
        SummaryState.diagnosis = str13;
        SummaryState.allergies = str14;
        SummaryState.history = str15;
        SummaryState.notes = str16;
        summaryReviewActivity.bindSummaryData();
        summaryReviewActivity.getSupportActionBar().setTitle(R.string.review);
        // The title is always reset to review. The subtitle is only replaced for drafts and is
        // otherwise left as it was.
        if (SummaryState.isDraft) {
            summaryReviewActivity.getSupportActionBar().setSubtitle(SummaryState.buildSummaryText());
        }
    }

    @Override
    public final Task then(Object obj) {
        com.google.firebase.remoteconfig.internal.k_2.a_2 response = (com.google.firebase.remoteconfig.internal.k_2.a_2) this.target;
        int i = com.google.firebase.remoteconfig.internal.k_2.l;
        // Returns an already completed Task holding target and ignores the continuation input.
        return Tasks.forResult(response);
    }
}
