/*
 * Draws a circular count badge over the top-left corner of a floating action button. setCount
 * clamps negative values to zero and caps the label at "99+". Once the view is laid out, setCount
 * runs an overshoot animation on the shared scale field, growing the badge in or shrinking it away
 * when the count reaches zero. onDraw reads scale to size both the circle and the text. It hides
 * the badge when the count is zero and no animation is running. The count is saved and restored
 * through a bundle kept in the button's extendable saved state.
 */
package com.quatevio.doctors.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.IntRange;
import androidx.core.view.ViewCompat;

import com.quatevio.doctors.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.stateful.ExtendableSavedState;

public class CounterFab extends FloatingActionButton {

    private static final int SHADOW_COLOR = Color.parseColor("#33000000");
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();

    private final Rect badgeBounds;
    private final Rect viewBounds;

    private final Paint badgePaint;
    private final Paint borderPaint;
    private final Paint textPaint;
    private float textHeight;
    private int count;

    private String text;
    private float scale;
    /**
     * Only set does work: each animation frame writes the value into scale and schedules a redraw.
     * The animator is always given explicit start and end values, so the constant returned by get
     * does not feed the animation.
     */
    private final Property<CounterFab, Float> animationProperty = new Property<CounterFab, Float>(Float.class, "animation") {
        @Override
        public Float get(CounterFab object) {
            return 0.f;
        }

        @Override
        public void set(CounterFab object, Float value) {
            scale = value;
            postInvalidateOnAnimation();
        }
    };

    private final int animationDuration;

    private final float textSize;

    private ObjectAnimator animator;

    public CounterFab(Context context) {
        this(context, null);
    }

    public CounterFab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CounterFab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        setUseCompatPadding(true);

        float margin;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Sizes scale with screen density: at a density of 3.0 the text is 30 px and the margin 6
        // px.
        textSize = 10f * metrics.density;
        margin = 2f * metrics.density;
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        scale = 1;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.SANS_SERIF);

        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setColor(getResources().getColor(R.color.badge_green_color));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(SHADOW_COLOR);

        Rect textBounds = new Rect();
        String maxString = "99+";
        textPaint.getTextBounds(maxString, 0, maxString.length(), textBounds);
        textHeight = textBounds.height();
        // The badge is a square that fits the widest label, "99+", plus the margin on each side.
        // For example, a label 24 px wide and 21 px tall with a 6 px margin gives a radius of 18
        // px and a 36 px square.
        float badgeRadius = (Math.max(textPaint.measureText(maxString), textHeight) / 2) + margin;
        int badgeHeight = (int) (badgeRadius * 2);
        int badgeWidth = (int) (badgeRadius * 2);
        badgeBounds = new Rect(0, 0, badgeWidth, badgeHeight);
        viewBounds = new Rect();

        // count is still 0 at this point, so the first label is "0", and onDraw keeps it hidden
        // until setCount raises the count.
        if (count > 99) {
            text = "99+";
        } else {
            text = String.valueOf(count);
        }
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While a shrink animation to zero is running, drawing continues so the badge visibly
        // collapses.
        if (count <= 0 && !(animator != null && animator.isRunning())) {
            // Stop drawing at this point if the count label is supposed to be invisible.
            return;
        }

        // need to always align to the view, can't precompute
        if (getContentRect(viewBounds)) {
            // Moves the badge so a third of its width hangs outside the content rect on the left
            // and on the top; a 36 px badge starts 12 px left of and 12 px above the content
            // corner.
            badgeBounds.offsetTo(viewBounds.left - badgeBounds.width() / 3, viewBounds.top - badgeBounds.width() / 3);
        }

        float cX = badgeBounds.centerX();
        float cY = badgeBounds.centerY();
        // scale is 1 at rest and runs from 0 up past 1 and back, or from 1 down to 0, so the
        // circle and the text grow and shrink together.
        float radius = ((float) badgeBounds.width() / 2) * scale;
        canvas.drawCircle(cX, cY, radius, badgePaint);
        // The translucent border paint is drawn over the same circle, which darkens the badge
        // fill.
        canvas.drawCircle(cX, cY, radius, borderPaint);

        Paint textPaint = this.textPaint;
        textPaint.setTextSize(textSize * scale);
        // Putting the baseline half the measured height of "99+" below the centre centres the
        // digits vertically.
        canvas.drawText(text, cX, cY + ((textHeight / 2)), textPaint);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof ExtendableSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        ExtendableSavedState savedState = (ExtendableSavedState) state;
        super.onRestoreInstanceState(savedState);
        // If the bundle is missing, the current count stays unchanged.
        Bundle bundle = savedState.extendableStates.get("STATE KEY");
        if (bundle != null) {
            setCount(bundle.getInt("COUNT"));
        }
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        ExtendableSavedState ss = (ExtendableSavedState) superState;
        Bundle savedState = new Bundle();
        savedState.putInt("COUNT", count);
        ss.extendableStates.put("STATE KEY", savedState);
        return ss;
    }

    public void setCount(@IntRange(from = 0) int count) {
        // Returns early on an unchanged value, so a repeated call does not restart the animation.
        if (count == this.count) {
            return;
        }
        this.count = count;
        if (this.count < 0) {
            this.count = 0;
        }
        if (this.count > 99) {
            text = "99+";
        } else {
            text = String.valueOf(this.count);
        }

        // Before layout the new count is only stored, and the badge appears at its current scale
        // on the first draw with no animation.
        if (ViewCompat.isLaidOut(this)) {
            // A count of zero animates scale from 1 to 0 to shrink the badge away; any positive
            // count animates from 0 to 1, so the badge pops in with overshoot.
            float endValue = this.count == 0 ? 0 : 1f;
            float startValue = this.count == 0 ? 1f : 0;

            // Cancelling first stops an earlier animation from writing scale at the same time as
            // the new one.
            if (animator != null && animator.isRunning()) {
                    animator.cancel();
            }

            animator = ObjectAnimator.ofObject(this, animationProperty, null, new Float[]{startValue, endValue});
            animator.setInterpolator(OVERSHOOT_INTERPOLATOR);
            animator.setDuration(animationDuration);
            animator.start();
        }
    }
}
