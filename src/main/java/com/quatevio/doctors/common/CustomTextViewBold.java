/*
 * Extends the platform TextView and uses ApplicationValues.mediumTypeface in place of any typeface
 * passed to the one-argument setTypeface.
 */
package com.quatevio.doctors.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextViewBold extends TextView {
	public CustomTextViewBold(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(ApplicationValues.mediumTypeface);
	}
}
