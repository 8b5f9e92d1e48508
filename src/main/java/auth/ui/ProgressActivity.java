/*
 * Transparent activity that shows a centered, indeterminate progress indicator themed from the
 * flow params. showProgress records when the indicator appeared, and hideProgress and
 * finishWithResult post their work on one Handler so the indicator stays up for at least 750 ms.
 * Calling showProgress while the indicator is visible clears that Handler, cancelling a pending
 * hide or finish.
 */
package auth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.firebase.ui.auth.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ProgressActivity extends AuthBaseActivity {

    private com.google.android.material.progressindicator.CircularProgressIndicator progressIndicator;
    private Handler handler = new Handler();
    /**
     * Wall-clock time when the indicator last became visible. It is 0 after a reset, which makes
     * every computed delay negative and therefore clamped to zero.
     */
    private long shownAtMillis = 0L;



    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // Transparent activity with a progress indicator
        setContentView(R.layout.fui_activity_invisible);

        progressIndicator = new com.google.android.material.progressindicator.CircularProgressIndicator(new ContextThemeWrapper(this, getFlowParams().themeId));
        progressIndicator.setIndeterminate(true);
        progressIndicator.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        ((FrameLayout) findViewById(R.id.invisible_frame)).addView(progressIndicator, params);
    }

    @Override
    public final void showProgress(int message) {
        // A repeated show removes all pending callbacks, including a posted finish, and keeps the
        // original start time, so the 750 ms still counts from the first show.
        if (progressIndicator.getVisibility() == View.VISIBLE) {
            handler.removeCallbacksAndMessages(null);
        } else {
            shownAtMillis = System.currentTimeMillis();
            progressIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideProgress() {
        // Keep the indicator visible for at least 750 ms
        long delay = 750L - (System.currentTimeMillis() - shownAtMillis);
        handler.postDelayed(new HideProgressTask(this, 1), Math.max(delay, 0L));
    }

    /**
     * Static helper that clears the start time and hides the indicator immediately, bypassing the
     * delay.
     */
    public static void resetProgress(ProgressActivity activity) {
        activity.shownAtMillis = 0L;
        activity.progressIndicator.setVisibility(View.GONE);
    }

    @Override
    public final void finishWithResult(int result, @Nullable Intent data) {
        // The result is set at once, but finish() runs later through DelayedTask id 0, once the
        // minimum display time has passed.
        setResult(result, data);

        long delay = 750L - (System.currentTimeMillis() - shownAtMillis);
        handler.postDelayed(new DelayedTask(this, 0), Math.max(delay, 0L));
    }
}
