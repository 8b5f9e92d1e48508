package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Waits (up to 10 s) for what the app does on its own threads and the local back end, running the main looper meanwhile. */
public final class Wait {

    public static void until(Callable<Boolean> condition) throws Exception {
        until(condition, () -> "");
    }

    /** As until(condition); a failure names what seen() reports then. */
    public static void until(Callable<Boolean> condition, Callable<String> seen) throws Exception {
        for (int i = 0; i < 100; i++) {
            // the app's own delays (a reload 700 ms after a change) pass with the clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.call(), condition.call());
    }
}
