/*
 * Shows the sum-up step card and forwards taps on its button to the listener. setState 1 strikes
 * through and dims the texts, turns the tick green and disables the button. Every other value
 * leaves the card unchanged, and nothing here reverts state 1.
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

public class SumupLayout extends LinearLayout implements View.OnClickListener {

    private AppCompatTextView step1Text;
    private AppCompatTextView sumupTheConsultationText;
    private AppCompatImageView tickIcon;
    private AppCompatTextView giveSummaryText;
    private AppCompatTextView sumupButton;
    /**
     * Must be a GetPaidActivity, because onClick casts it to call sumupButtonClicked;
     * SumupListener declares no methods.
     */
    private SumupListener listener;

    public SumupLayout(Context context) {
        super(context);
        initViews();
    }

    public SumupLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Called by both constructors; the sumup button is the only child given this view as its click
     * listener.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_sumup, this);
        step1Text = findViewById(R.id.step_1);
        sumupTheConsultationText = findViewById(R.id.sumup_the_consultation);
        tickIcon = findViewById(R.id.tick);
        giveSummaryText = findViewById(R.id.give_summary);
        sumupButton = findViewById(R.id.sumup);
        sumupButton.setOnClickListener(this);
    }

    public void setListener(SumupListener listener) {
        this.listener = listener;
    }

    /**
     * Strike-through is OR-ed into each text's paint flags so flags already set are kept. Once the
     * button is disabled, onClick no longer fires.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                step1Text.setPaintFlags(step1Text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                step1Text.setAlpha(0.4f);
                sumupTheConsultationText.setPaintFlags(sumupTheConsultationText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                sumupTheConsultationText.setAlpha(0.4f);
                tickIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
                giveSummaryText.setPaintFlags(giveSummaryText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                giveSummaryText.setAlpha(0.4f);
                sumupButton.setAlpha(0.4f);
                sumupButton.setEnabled(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before setListener is called do nothing.
        if (null != listener) {
            ((GetPaidActivity) listener).sumupButtonClicked();
        }
    }

    public interface SumupListener {
    }

}
