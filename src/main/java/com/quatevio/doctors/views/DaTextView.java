/*
 * Text view that hides the soft keyboard on each click before normal click handling. It also
 * forces centered gravity and a fixed minimum width no matter what values callers pass.
 */
package com.quatevio.doctors.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Px;
import androidx.appcompat.widget.AppCompatTextView;

public class DaTextView extends AppCompatTextView {
    protected Context context;

    public DaTextView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final boolean performClick() {
        ((InputMethodManager) this.context.getSystemService("input_method")).hideSoftInputFromWindow(getWindowToken(), 0);
        return super.performClick();
    }

    @Override
    public void setGravity(int i) {
        // The argument is ignored; 17 is Gravity.CENTER, both horizontal and vertical.
        super.setGravity(17);
    }

    @Override
    public void setMinWidth(@Px int i) {
        // The argument is ignored. The minimum is 88 scaled by xdpi/160, so xdpi 320 gives round(2
        // × 88) = 176 px.
        super.setMinWidth(Math.round((getContext().getResources().getDisplayMetrics().xdpi / 160.0f) * 88.0f));
    }

    public DaTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }
}
