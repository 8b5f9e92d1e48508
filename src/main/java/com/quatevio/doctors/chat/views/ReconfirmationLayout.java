/*
 * Shows the reconfirmation step card and forwards taps on its confirm-again button to the
 * listener. The owner can fill in the details text and the patient response, and can show or hide
 * the response. setState 1 strikes through and dims every text and disables the button; any other
 * value only resets the details text.
 */
package com.quatevio.doctors.chat.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.chat.screens.GetPaidActivity;

public class ReconfirmationLayout extends LinearLayout implements View.OnClickListener {

    private AppCompatTextView step2Text;
    private AppCompatTextView confirmationFromPatientText;
    private AppCompatImageView tickIcon;
    private AppCompatTextView confirmWithPatientText;
    private AppCompatTextView patientResponseText;
    private AppCompatTextView confirmationDetailsText;
    private AppCompatTextView confirmAgainButton;
    /**
     * Must be a GetPaidActivity, because onClick casts it to call confirmAgainButtonClicked;
     * ReconfirmationListener declares no methods.
     */
    private ReconfirmationListener listener;

    public ReconfirmationLayout(Context context) {
        super(context);
        initViews();
    }

    public ReconfirmationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_reconfirmation, this);
        step2Text = findViewById(R.id.step_2);
        confirmationFromPatientText = findViewById(R.id.confirmation_from_patient);
        tickIcon = findViewById(R.id.tick);
        confirmWithPatientText = findViewById(R.id.confirm_with_patient);
        patientResponseText = findViewById(R.id.patient_response);
        confirmationDetailsText = findViewById(R.id.confirmation_details);
        confirmAgainButton = findViewById(R.id.confirm_again);
        confirmAgainButton.setOnClickListener(this);
    }

    public void setListener(ReconfirmationListener listener) {
        this.listener = listener;
    }

    /**
     * State 1 matches its own case even though default is written first. The default branch
     * touches only the details text, so it keeps the strike-through, alpha and disabled button
     * left by an earlier state 1. It also overwrites text from setConfirmationDetailsText, so set
     * custom text after setState.
     */
    public void setState(int state) {
        switch (state) {
            /**
             * any state other than done
             */
            default:
                confirmationDetailsText.setText(getResources().getString(R.string.get_confirmation_active));
                break;

            /**
             * done: struck through, button disabled
             */
            case 1:
                // State 1 keeps whatever details text was last set and only restyles it.
                step2Text.setPaintFlags(step2Text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                step2Text.setAlpha(0.4f);
                confirmationFromPatientText.setPaintFlags(confirmationFromPatientText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                confirmationFromPatientText.setAlpha(0.4f);
                tickIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
                confirmWithPatientText.setPaintFlags(confirmWithPatientText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                confirmWithPatientText.setAlpha(0.4f);
                patientResponseText.setPaintFlags(patientResponseText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                patientResponseText.setAlpha(0.4f);
                confirmationDetailsText.setPaintFlags(confirmationDetailsText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                confirmationDetailsText.setAlpha(0.4f);
                confirmAgainButton.setAlpha(0.4f);
                confirmAgainButton.setEnabled(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only confirm_again is registered here; taps are ignored until a listener is set, and
        // none arrive once state 1 has disabled the button.
        if (null != listener) {
            ((GetPaidActivity) listener).confirmAgainButtonClicked();
        }
    }

    public void setPatientResponseText(String string) {
        patientResponseText.setText(string);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and passes it straight to the
     * response text.
     */
    public void setPatientResponseVisibility(int visible) {
        patientResponseText.setVisibility(visible);
    }

    public void setConfirmationDetailsText(String string) {
        confirmationDetailsText.setText(string);
    }

    public interface ReconfirmationListener {
    }

}
