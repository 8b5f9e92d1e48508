package com.quatevio.doctors.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A control that the code keeps as a picture (an ImageView), with its word beside it: each child
 * that names the control in android:labelFor shows while the control shows (the code hides and
 * shows the control alone), and a tap on the word is a tap on the control.
 */
public class LabelledControl extends LinearLayout {

    public LabelledControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View control = controlOf(getChildAt(i));
            if (control != null) {
                getChildAt(i).setOnClickListener(label -> control.performClick());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View control = controlOf(getChildAt(i));
            if (control != null && getChildAt(i).getVisibility() != control.getVisibility()) {
                getChildAt(i).setVisibility(control.getVisibility());
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private View controlOf(View child) {
        return child.getLabelFor() == NO_ID ? null : findViewById(child.getLabelFor());
    }
}
