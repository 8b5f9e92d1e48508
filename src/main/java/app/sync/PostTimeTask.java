package app.sync;

import app.preferences.SecurePrefs;

/**
 * The task BackgroundTaskRunner runs (R8 had folded it into a merged lambda class). It stamps
 * "lastPostTime", which the home screen reads before starting it: the doctor status goes out only
 * when the previous stamp is more than 30 s old. Anything else the folded body did is not known.
 */
final class PostTimeTask implements Runnable {

    final BackgroundTaskRunner runner;
    final int id;

    PostTimeTask(BackgroundTaskRunner runner, int id) {
        this.runner = runner;
        this.id = id;
    }

    @Override
    public final void run() {
        SecurePrefs.putLongPref(System.currentTimeMillis(), "lastPostTime");
    }
}
