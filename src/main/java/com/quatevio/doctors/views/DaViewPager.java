/*
 * ViewPager whose paging by drag can be switched off. While swipeEnabled is false it neither
 * intercepts nor handles touch events, so the pager never moves by swiping.
 */
package com.quatevio.doctors.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DaViewPager extends ViewPager {
    /**
     * Starts false, so swiping stays off until setSwipeEnabled(true) is called.
     */
    public boolean swipeEnabled;

    public DaViewPager(Context context) {
        super(context);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When disabled, short-circuit skips the super call, so the pager never sees the gesture
        // and child views still receive it.
        if (!this.swipeEnabled || !super.onInterceptTouchEvent(motionEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Returns true only if swiping is enabled and the pager itself consumed the event.
        if (!this.swipeEnabled || !super.onTouchEvent(motionEvent)) {
            return false;
        }
        return true;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public DaViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
