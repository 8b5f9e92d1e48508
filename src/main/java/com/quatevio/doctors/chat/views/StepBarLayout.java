/*
 * Draws a three-stage progress bar for step 1, step 2 and marked-as-paid, each stage with a label,
 * a circle and a connecting line. setState 1, 2 and 3 move the purple current-stage circle and
 * bold label forward, and turn passed circles into purple checks and passed lines purple.
 * Construction and any other value apply the default look, in which step 1 is current. Colors and
 * drawables are loaded once in initViews and shared by every state.
 */
package com.quatevio.doctors.chat.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatevio.doctors.R;

public class StepBarLayout extends LinearLayout {

    private AppCompatTextView step1Text, step2Text, markedAsPaidText;
    private View step1Circle, step1Line, step2Circle, step2Line, markedAsPaidCircle;
    /**
     * These are resolved once from resources. The same Drawable instance is set as background on
     * several circles at once; in state 3, checkDrawable is on all three.
     */
    private int purpleColor, grayColor, highImpactColor;
    private Drawable grayCircleDrawable, purpleCircleDrawable, checkDrawable;

    public StepBarLayout(Context context) {
        super(context);
        initViews();
    }

    public StepBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_step_bar, this);
        step1Text = findViewById(R.id.step_1);
        step2Text = findViewById(R.id.step_2);
        markedAsPaidText = findViewById(R.id.marked_as_paid);
        step1Circle = findViewById(R.id.step_1_circle);
        step1Line = findViewById(R.id.step_1_line);
        step2Circle = findViewById(R.id.step_2_circle);
        step2Line = findViewById(R.id.step_2_line);
        markedAsPaidCircle = findViewById(R.id.marked_as_paid_circle);
        highImpactColor = getResources().getColor(R.color.high_impact_text);
        purpleColor = getResources().getColor(R.color.purple);
        grayColor = getResources().getColor(R.color.d8d8d8);
        grayCircleDrawable = getResources().getDrawable(R.drawable.ic_gray_circle);
        purpleCircleDrawable = getResources().getDrawable(R.drawable.ic_purple_circle);
        checkDrawable = getResources().getDrawable(R.drawable.ic_check_circle_purple_16dp);
        // Applied at construction, so the bar shows step 1 as current before any setState call.
        applyDefaultStyle();
    }

    /**
     * Each numbered case sets every label color, circle and line, so those parts do not depend on
     * the previous state. Typefaces change only where a case names them: case 1 leaves the
     * marked-as-paid typeface as it was, and the default leaves both later labels as they were.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                step1Text.setTextColor(purpleColor);
                // Deriving a NORMAL typeface from the current one drops the bold given by an
                // earlier state.
                step1Text.setTypeface(Typeface.create(step1Text.getTypeface(), Typeface.NORMAL));
                step2Text.setTextColor(purpleColor);
                // Step 2 derives its typeface from step 1's, which was just made normal, so the
                // labels share one base; BOLD marks step 2 as current.
                step2Text.setTypeface(step1Text.getTypeface(), Typeface.BOLD);
                markedAsPaidText.setTextColor(highImpactColor);
                // Passed stages show the check, the current stage the purple circle and later
                // stages the gray one.
                step1Circle.setBackgroundDrawable(checkDrawable);
                step1Line.setBackgroundColor(purpleColor);
                step2Circle.setBackgroundDrawable(purpleCircleDrawable);
                step2Line.setBackgroundColor(grayColor);
                markedAsPaidCircle.setBackgroundDrawable(grayCircleDrawable);
                break;

            // Step 2 is passed: both lines are purple, and marked-as-paid becomes current with a
            // purple circle and bold label.
            case 2:
                step1Text.setTextColor(purpleColor);
                step1Text.setTypeface(Typeface.create(step1Text.getTypeface(), Typeface.NORMAL));
                step2Text.setTextColor(purpleColor);
                step2Text.setTypeface(step1Text.getTypeface(), Typeface.NORMAL);
                markedAsPaidText.setTextColor(purpleColor);
                markedAsPaidText.setTypeface(step1Text.getTypeface(), Typeface.BOLD);
                step1Circle.setBackgroundDrawable(checkDrawable);
                step1Line.setBackgroundColor(purpleColor);
                step2Circle.setBackgroundDrawable(checkDrawable);
                step2Line.setBackgroundColor(purpleColor);
                markedAsPaidCircle.setBackgroundDrawable(purpleCircleDrawable);
                break;

            // All stages are done: every circle shows the check and no label is bold.
            case 3:
                step1Text.setTextColor(purpleColor);
                step1Text.setTypeface(Typeface.create(step1Text.getTypeface(), Typeface.NORMAL));
                step2Text.setTextColor(purpleColor);
                step2Text.setTypeface(step1Text.getTypeface(), Typeface.NORMAL);
                markedAsPaidText.setTextColor(purpleColor);
                markedAsPaidText.setTypeface(step1Text.getTypeface(), Typeface.NORMAL);
                step1Circle.setBackgroundDrawable(checkDrawable);
                step1Line.setBackgroundColor(purpleColor);
                step2Circle.setBackgroundDrawable(checkDrawable);
                step2Line.setBackgroundColor(purpleColor);
                markedAsPaidCircle.setBackgroundDrawable(checkDrawable);
                break;

            // Any value outside 1 to 3, such as 0, falls back to the starting look.
            default:
                applyDefaultStyle();
                break;

        }
    }

    /**
     * Resets colors and backgrounds so step 1 is current and makes step 1 bold from its current
     * typeface; the other two labels keep the typeface they had.
     */
    private void applyDefaultStyle() {
        step1Text.setTextColor(purpleColor);
        step1Text.setTypeface(step1Text.getTypeface(), Typeface.BOLD);
        step2Text.setTextColor(highImpactColor);
        markedAsPaidText.setTextColor(highImpactColor);
        step1Circle.setBackgroundDrawable(purpleCircleDrawable);
        step1Line.setBackgroundColor(grayColor);
        step2Circle.setBackgroundDrawable(grayCircleDrawable);
        step2Line.setBackgroundColor(grayColor);
        markedAsPaidCircle.setBackgroundDrawable(grayCircleDrawable);
    }

}
