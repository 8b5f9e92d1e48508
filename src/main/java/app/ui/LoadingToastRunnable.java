/*
 * Posted by AppToast.showLoading, it shows a fixed loading message as a long, centered toast using
 * the context passed in.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

final class LoadingToastRunnable implements Runnable {
    final Context context;
    final String message;
    
    LoadingToastRunnable(final Context context) {
        this.context = context;
        this.message = "Loading History...";
    }

    @Override
    public final void run() {
        Toast toast = Toast.makeText(context, message, 1);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
