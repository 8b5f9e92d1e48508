/*
 * Spinner that hides the soft keyboard for its window on every click, through the input method
 * service with no extra flags, before the normal spinner click handling opens its dropdown.
 */
package com.quatevio.doctors.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatSpinner;

public class DaSpinner extends AppCompatSpinner {
    /**
     * Kept from the constructor because performClick reads the input method service through it.
     */
    private Context context;

    public DaSpinner(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final boolean performClick() {
        ((InputMethodManager) this.context.getSystemService("input_method")).hideSoftInputFromWindow(getWindowToken(), 0);
        return super.performClick();
    }

    public DaSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }
}
