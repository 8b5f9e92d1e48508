/*
 * One click listener class shared by four screens. The type code chosen at construction decides
 * how the stored target is cast and which action runs. Type and target must match, or the click
 * throws ClassCastException.
 */
package com.quatevio.doctors.chat.screens;

import android.view.KeyEvent;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.quatevio.doctors.consult.screens.PastConsultationsActivity;
import com.quatevio.doctors.summary.activities.SummaryReviewActivity;
import com.google.android.material.search.SearchView;

/**
 * This class dispatches a click to one of several screens, chosen by type.
 */
public final class ViewClickDispatcher implements View.OnClickListener {
    public final int type;
    /**
     * KeyEvent.Callback is implemented by every Activity and View, so this one field can hold any
     * of the four targets.
     */
    public final KeyEvent.Callback target;

    public ViewClickDispatcher(KeyEvent.Callback obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View v) {
        KeyEvent.Callback obj = this.target;
        switch (this.type) {
            // Type 0 sends the click through the confirmation activity's back-press dispatcher, so
            // enabled back callbacks run before the default back behavior.
            case 0:
                ComponentActivity activity = (ChatOpenConfirmationActivity) obj;
                int i = ChatOpenConfirmationActivity.screenState;
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 1:
                PastConsultationsActivity.handleBackClick((PastConsultationsActivity) obj);
                break;
            case 2:
                SummaryReviewActivity.toggleDeclarationCheck((SummaryReviewActivity) obj);
                break;
            // Any type other than 0, 1 or 2 treats the target as a SearchView and passes it to
            // SearchView.b.
            default:
                SearchView.b((SearchView) obj);
                break;
        }
    }
}
