package com.quatevio.doctors.summary.activities;

import com.google.gson.Gson;

import app.preferences.SecurePrefs;
import app.state.SummaryState;

/**
 * Run on the background executor before the save options of a draft are shown: stores the
 * current prescription under the consultation's draft key, as the wizard steps do, unless it
 * already carries a label of its own.
 */
final class DraftSaver implements Runnable {
    final SummaryReviewActivity activity;

    DraftSaver(SummaryReviewActivity summaryReviewActivity) {
        this.activity = summaryReviewActivity;
    }

    @Override
    public final void run() {
        if (SummaryState.isDraft && SummaryState.consultationId != null) {
            String draftKey = SummaryState.consultationId + "_draft";
            if (SummaryState.labelEmpty || SummaryState.getRx().getLabel().equals(draftKey)) {
                SummaryState.getRx().setLabel(draftKey);
                SecurePrefs.putStringPref(draftKey, new Gson().toJson(SummaryState.getRx()));
            }
        }
    }
}
