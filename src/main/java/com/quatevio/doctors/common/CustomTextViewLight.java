/*
 * Extends AppCompatTextView and uses ApplicationValues.lightTypeface in place of any typeface
 * passed to the one-argument setTypeface, ignoring the argument.
 */
package com.quatevio.doctors.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextViewLight extends AppCompatTextView {
	public CustomTextViewLight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(ApplicationValues.lightTypeface);
	}
}
