/*
 * Watches a FileDownloader by calling reportProgress over and over while its status is anything
 * other than FAILED, DOWNLOADED or NOT_DOWNLOADED. It calls reportProgress once more after the
 * status reaches one of these. start hands this loop to a shared cached pool when called on the
 * main thread; otherwise it runs inline and blocks the caller until the download settles.
 */
package com.quatevio.doctors.file.executors;

import android.os.Looper;

import com.quatevio.doctors.file.objects.FileData;

import app.filetransfer.FileDownloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskRunner {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public void start(FileDownloader downloader) {

        final FileDownloader finalDownloader = downloader;

        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // Polls until the download has finished, failed or was reset
                while (finalDownloader.checkDownloadStatus() != FileData.FAILED
                        && finalDownloader.checkDownloadStatus() != FileData.DOWNLOADED
                        && finalDownloader.checkDownloadStatus() != FileData.NOT_DOWNLOADED) {
                    finalDownloader.reportProgress();
                }

                // This extra call lets the listener see the final state that ended the loop.
                finalDownloader.reportProgress();

            }
        };

        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            executor.submit(runnable);
        else
            runnable.run();
    }

}
