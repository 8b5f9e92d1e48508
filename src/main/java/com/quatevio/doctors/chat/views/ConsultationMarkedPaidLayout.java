/*
 * Inflates a fixed layout for the marked-paid state. It holds no state and offers nothing beyond
 * two constructors that inflate the same layout.
 */
package com.quatevio.doctors.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quatevio.doctors.R;

public class ConsultationMarkedPaidLayout extends LinearLayout {

    public ConsultationMarkedPaidLayout(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_consultation_marked_paid, this);
    }

    public ConsultationMarkedPaidLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_consultation_marked_paid, this);
    }

}
