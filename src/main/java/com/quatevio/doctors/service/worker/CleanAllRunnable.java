package com.quatevio.doctors.service.worker;

/**
 * Posted to the main thread after a "cleanAll" has dropped and re-created the message and
 * consultation tables. R8 had folded its body into a merged lambda class (androidx.appcompat.widget
 * g_2, case 5), and nothing in the callers tells what it did: it holds the worker, whose state the
 * clean-up has already reset (lastSyncTime 0), and no string, resource or later reader names an
 * effect of it. The main-thread posts elsewhere show toasts, and the one in MessageFetchNewService
 * is empty in the first commit too. So it does nothing; the refresh broadcast and the sync that
 * follow in cleanDatabases are what the rest of the app sees.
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
