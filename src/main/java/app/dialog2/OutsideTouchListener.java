package app.dialog2;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * A touch listener that lets touches inside the dialog's content bounds through and forwards
 * all other touches to the dialog as outside touches.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class OutsideTouchListener implements View.OnTouchListener {

    @NonNull private final Dialog dialog;

    private final int insetLeft;
    private final int insetTop;
    private final int touchSlop;

    /**
     * Insets and touch slop are read once here and reused for every touch.
     */
    public OutsideTouchListener(@NonNull Dialog dialog, @NonNull Rect decorInsets) {
        this.dialog = dialog;
        this.insetLeft = decorInsets.left;
        this.insetTop = decorInsets.top;
        this.touchSlop =
                ViewConfiguration.get(dialog.getContext())
                        .getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
        View content = v.findViewById(android.R.id.content);
        // Shifts the content rectangle by the decor insets, so the bounds and the event
        // coordinates share one frame.
        RectF contentBounds =
                new RectF(
                        content.getLeft() + insetLeft,
                        content.getTop() + insetTop,
                        content.getLeft() + insetLeft + content.getWidth(),
                        content.getTop() + insetTop + content.getHeight());
        if (contentBounds.contains(event.getX(), event.getY())) {
            // event is within the actual content bounds, so let's skip the dialog
            return false;
        }
        // Works on a copy so the caller's event stays unmodified.
        MotionEvent localEvent =
                MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release outside the content is reported to the dialog as an outside touch.
            localEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Report a down event placed just beyond the touch slop, outside the window.
            localEvent.setAction(MotionEvent.ACTION_DOWN);
            // This overrides the action set above. With a slop of 16 the point is (-17, -17),
            // beyond the slop, so the dialog treats it as outside its window.
            localEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        // Reports the touch as a click, which accessibility services expect from touch listeners.
        v.performClick();
        return dialog.onTouchEvent(localEvent);
    }

}
