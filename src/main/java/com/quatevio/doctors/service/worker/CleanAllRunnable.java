package com.quatevio.doctors.service.worker;

/**
 * Posted to the main thread after a "cleanAll" has dropped and re-created the message and
 * consultation tables. R8 had folded its body into a merged lambda class, and nothing in the
 * callers tells what it did, so it does nothing; the refresh broadcast and the sync that follow
 * in cleanDatabases are what the rest of the app sees.
 */
final class CleanAllRunnable implements Runnable {

    final DbCleanerWorker worker;
    final int id;

    CleanAllRunnable(DbCleanerWorker worker, int id) {
        this.worker = worker;
        this.id = id;
    }

    @Override
    public final void run() {
    }
}
