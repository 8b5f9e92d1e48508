/*
 * Shows the get-confirmation step card in one of three looks and forwards taps on its button to
 * the listener. setState chooses the look: 0 dims everything and disables the button, 2 strikes
 * through and dims everything with the done text, and any other value shows everything at full
 * opacity with the button enabled. Clicks reach the owning GetPaidActivity through the cast in
 * onClick.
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

public class GetConfirmationLayout extends LinearLayout implements View.OnClickListener {

    private AppCompatTextView step2Text;
    private AppCompatTextView confirmationFromPatientText;
    private AppCompatTextView confirmPatientText;
    private AppCompatImageView tickIcon;
    private AppCompatTextView confirmationDetailsText;
    private AppCompatTextView getConfirmationButton;
    /**
     * Must be a GetPaidActivity: onClick casts it to call getConfirmationButtonClicked, since
     * ConfirmationListener declares no methods.
     */
    private ConfirmationListener listener;

    public GetConfirmationLayout(Context context) {
        super(context);
        initViews();
    }

    public GetConfirmationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Binds every child once after inflation; setState and onClick use these references, so the
     * layout must contain each id.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_get_confirmation, this);
        step2Text = findViewById(R.id.step_2);
        confirmationFromPatientText = findViewById(R.id.confirmation_from_patient);
        confirmPatientText = findViewById(R.id.confirm_with_patient);
        tickIcon = findViewById(R.id.tick);
        confirmationDetailsText = findViewById(R.id.confirmation_details);
        getConfirmationButton = findViewById(R.id.get_confirmation);
        getConfirmationButton.setOnClickListener(this);
    }

    public void setListener(ConfirmationListener listener) {
        this.listener = listener;
    }

    /**
     * Although the default label comes before case 2, Java still sends 2 to its own case, so only
     * values other than 0 and 2 take the default branch. Neither the 0 branch nor the default
     * branch clears strike-through, so after state 2 a later 0 or 1 restores alpha but keeps the
     * strike.
     */
    public void setState(int state) {
        switch (state) {

            /**
             * inactive: dimmed, button disabled
             */
            case 0:
                step2Text.setAlpha(0.4f);
                confirmationFromPatientText.setAlpha(0.4f);
                confirmPatientText.setAlpha(0.4f);
                // State 0 is the only one that shows the gray tick; the active and done states
                // both use the green one.
                tickIcon.setImageResource(R.drawable.ic_check_circle_gray_24dp);
                confirmationDetailsText.setAlpha(0.4f);
                getConfirmationButton.setAlpha(0.4f);
                getConfirmationButton.setEnabled(false);
                confirmationDetailsText.setText(getResources().getString(R.string.get_confirmation_active));
                break;

            /**
             * active: fully visible, button enabled
             */
            default:
                // Setting alpha back to 1 undoes the dimming of state 0 or state 2, and
                // re-enabling the button lets clicks reach the listener again.
                step2Text.setAlpha(1f);
                confirmationFromPatientText.setAlpha(1f);
                confirmPatientText.setAlpha(1f);
                tickIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
                confirmationDetailsText.setAlpha(1f);
                getConfirmationButton.setAlpha(1f);
                getConfirmationButton.setEnabled(true);
                confirmationDetailsText.setText(getResources().getString(R.string.get_confirmation_active));
                break;

            /**
             * done: struck through, button disabled
             */
            case 2:
                step2Text.setPaintFlags(step2Text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                step2Text.setAlpha(0.4f);
                confirmationFromPatientText.setPaintFlags(confirmationFromPatientText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                confirmationFromPatientText.setAlpha(0.4f);
                confirmPatientText.setPaintFlags(confirmPatientText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                confirmPatientText.setAlpha(0.4f);
                tickIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
                confirmationDetailsText.setPaintFlags(confirmationDetailsText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                confirmationDetailsText.setAlpha(0.4f);
                getConfirmationButton.setAlpha(0.4f);
                getConfirmationButton.setEnabled(false);
                // The done text replaces the active text that the other branches set.
                confirmationDetailsText.setText(getResources().getString(R.string.get_confirmation_done));
                break;
        }
    }

    /**
     * Only get_confirmation registers this view as its click listener; with no listener set, the
     * tap does nothing.
     */
    @Override
    public void onClick(View v) {
        if (null != listener) {
            ((GetPaidActivity) listener).getConfirmationButtonClicked();
        }
    }

    public interface ConfirmationListener {
    }

}
