package timer;

import android.os.SystemClock;
import android.widget.Chronometer;

import com.quatevio.doctors.common.ApplicationValues;

/**
 * Keeps the running call's length in seconds in ApplicationValues.crashCount, which the call
 * screen sends as callDuration when the call completes.
 */
public class ChronometerTickListener implements Chronometer.OnChronometerTickListener {
    @Override
    public void onChronometerTick(Chronometer chronometer) {
        ApplicationValues.crashCount = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
    }
}
