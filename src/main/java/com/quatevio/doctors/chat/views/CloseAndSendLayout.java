/*
 * Inflates the close-and-send step card, forwards taps on its button to the listener and can
 * switch the card to a finished look. The owner supplies the listener and the details text.
 * markClosed only adds strike-through and dimming, and no method here undoes it.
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

public class CloseAndSendLayout extends LinearLayout implements View.OnClickListener {

    private AppCompatTextView step2Text;
    private AppCompatTextView closeConsultationText;
    private AppCompatImageView tickIcon;
    private AppCompatTextView closureDetailsText;
    private AppCompatTextView closeAndSendButton;
    /**
     * Must be a GetPaidActivity, because onClick casts it to reach closeAndSendButtonClicked;
     * ClosureListener itself declares no methods.
     */
    private ClosureListener listener;

    public CloseAndSendLayout(Context context) {
        super(context);
        initViews();
    }

    public CloseAndSendLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors funnel here, so the child references are bound right after the layout is
     * inflated into this view.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_close_and_send, this);
        step2Text = findViewById(R.id.step_2);
        closeConsultationText = findViewById(R.id.close_consultation);
        tickIcon = findViewById(R.id.tick);
        closureDetailsText = findViewById(R.id.closure_details);
        closeAndSendButton = findViewById(R.id.close_and_send);
        closeAndSendButton.setOnClickListener(this);
    }

    public void setListener(ClosureListener listener) {
        this.listener = listener;
    }

    public void setClosureDetailsText(String string) {
        closureDetailsText.setText(string);
    }

    /**
     * Only the close_and_send button has this view as its click listener, so every call comes from
     * it; taps before setListener are ignored.
     */
    @Override
    public void onClick(View v) {
        if (null != listener) {
            ((GetPaidActivity) listener).closeAndSendButtonClicked();
        }
    }

    /**
     * Strike-through is OR-ed into the existing paint flags so other flags are kept, and repeated
     * calls give the same result. The disabled button stops further onClick calls, and alpha 0.4
     * dims the texts while the tick turns green.
     */
    public void markClosed() {
        step2Text.setPaintFlags(step2Text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        step2Text.setAlpha(0.4f);
        closeConsultationText.setPaintFlags(closeConsultationText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tickIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
        closureDetailsText.setPaintFlags(closureDetailsText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        closeAndSendButton.setEnabled(false);
        closeAndSendButton.setAlpha(0.4f);
        closureDetailsText.setAlpha(0.4f);
        closeConsultationText.setAlpha(0.4f);
    }

    public interface ClosureListener {
    }

}
