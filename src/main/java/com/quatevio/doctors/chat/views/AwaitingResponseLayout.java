/*
 * Counts down a configurable timeout and tells the listener when it expires; the timeout is
 * measured from a time stored with a message. showAwaitingStep takes the timeout in minutes from a
 * stored preference and the start time from the message database under the key confirm or
 * reconfirm. startCountdown then turns the time that remains into a CountDownTimer whose ticks
 * write m:ss into the timer text. A timeout reaches the owner only while a listener is set;
 * release cancels the timer and drops the listener.
 */
package com.quatevio.doctors.chat.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.chat.screens.GetPaidActivity;

import app.preferences.SecurePrefs;

public class AwaitingResponseLayout extends LinearLayout {

    /**
     * Receives the m:ss text on each tick; it is found once in the constructor.
     */
    private AppCompatTextView timerText;
    /**
     * Only one countdown runs at a time, because startCountdown cancels the previous timer before
     * it replaces it.
     */
    private CountDownTimer countDownTimer;
    private TimeoutListener listener;
    /**
     * Timeout length for the current step in milliseconds, set by showAwaitingStep just before
     * startCountdown reads it.
     */
    private long timeoutMillis;

    public AwaitingResponseLayout(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_awaiting_response, this);
        timerText = findViewById(R.id.timer);
    }

    public AwaitingResponseLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_awaiting_response, this);
        timerText = findViewById(R.id.timer);
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    /**
     * Step 1 uses csat_timer_1 and the confirm time and reports isConfirm true; step 2 uses
     * csat_timer_2 and the reconfirm time and reports false. Any other step changes nothing, not
     * even visibility.
     */
    public void showAwaitingStep(int step, @NonNull String msgUId) {
        switch (step) {
            case 1: {
                setVisibility(VISIBLE);
                String timerStr = SecurePrefs.getStringPref("csat_timer_1", "3");
                int timerMins = 3;
                // A stored value that does not parse as an int leaves the default minutes in
                // place, so the countdown still starts.
                try {
                    timerMins = Integer.parseInt(timerStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The long literal keeps the product out of int range limits; 3 minutes gives
                // 180000 ms.
                timeoutMillis = timerMins * 60000L;
                long startTime = MessageDatabaseManager.getInstance().getMessageContentLocalTime(msgUId, "confirm");
                startCountdown(startTime, true);
            }
            break;
            case 2: {
                setVisibility(VISIBLE);
                String timerStr = SecurePrefs.getStringPref("csat_timer_2", "2");
                int timerMins = 2;
                try {
                    timerMins = Integer.parseInt(timerStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeoutMillis = timerMins * 60000L;
                long startTime = MessageDatabaseManager.getInstance().getMessageContentLocalTime(msgUId, "reconfirm");
                startCountdown(startTime, false);
            }
            break;
        }
    }

    // counts down what is left of the timeout since startTime
    private void startCountdown(long startTime, final boolean isConfirm) {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        long currentTime = System.currentTimeMillis();
        // Example: a 180000 ms timeout whose start was 50000 ms ago leaves 130000 ms, which the
        // first tick shows as 2:10. A negative stored minute count makes this negative and times
        // out at once.
        long timeLeft = timeoutMillis - (currentTime - startTime);
        // When no time is left, the listener is told immediately, inside this call, and no timer
        // is created.
        if(timeLeft > 0) {
            countDownTimer = new CountDownTimer(timeLeft, 1000) {
                public void onTick(long millisUntilFinished) {
                    timerText.setText(millisecondsToDuration(millisUntilFinished));
                }

                public void onFinish() {
                    // Any listener set here must be a GetPaidActivity, since TimeoutListener
                    // declares no methods and the call goes through a cast.
                    if (null != listener) {
                        ((GetPaidActivity) listener).onTimeout(isConfirm);
                    }
                }
            }.start();
        } else {
            if (null != listener) {
                ((GetPaidActivity) listener).onTimeout(isConfirm);
            }
        }
    }

    private String millisecondsToDuration(long timeInMillis){
        // Integer division drops partial seconds and minutes are not capped: 130999 ms gives 2:10,
        // 3600000 ms gives 60:00, and seconds under 10 get a leading zero, as in 1:05.
        long seconds = timeInMillis / 1000;
        long minute = seconds / 60;
        seconds = seconds % 60;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(minute);
        stringBuilder.append(":");
        if(seconds<10){
            stringBuilder.append("0");
        }
        stringBuilder.append(seconds);
        return stringBuilder.toString();
    }

    /**
     * After this, a later showAwaitingStep still starts timers, but no timeout reaches anyone
     * until setListener is called again.
     */
    public void release() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        if (null != listener) {
            listener = null;
        }
    }

    public interface TimeoutListener {
    }

}
