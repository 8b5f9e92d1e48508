package app.chat.holders;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Dims a form button while it is pressed; the touch still reaches its click listener.
 */
final class ButtonTouchListener implements View.OnTouchListener {
    final Button button;

    ButtonTouchListener(Button button) {
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                button.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                button.setAlpha(1f);
                break;
        }
        return false;
    }
}
