/*
 * Runs one deferred job chosen by kind: 0 calls CreateSignature.runDeferredTask, and any other
 * value calls FileUploader.upload, each with the stored target.
 */
package com.quatevio.doctors.app.screens;

import com.quatevio.doctors.file.executors.FileUploader;

public final class TaskRunnable implements Runnable {

    /**
     * target must be of the type that kind expects, or the cast in run throws ClassCastException.
     */
    public final int kind;

    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                CreateSignature.runDeferredTask((CreateSignature) target);
                break;
            default:
                FileUploader.upload((FileUploader) target);
                break;
        }
    }
}
