/*
 * Fragment version of the progress screen. onViewCreated adds an indeterminate indicator to the
 * invisible_frame container, and showProgress and hideProgress keep it visible for at least 750
 * ms. Both methods touch progressIndicator, so they fail with a NullPointerException if called
 * before onViewCreated. runAfterMinimumDelay lets other deferred work use the same timing and
 * Handler.
 */
package auth.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.firebase.ui.auth.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ProgressFragment extends AuthBaseFragment {

    private com.google.android.material.progressindicator.CircularProgressIndicator progressIndicator;
    /**
     * Protected so subclasses can reach the frame that hosts the indicator. hideProgressViews
     * hides it together with the indicator.
     */
    protected FrameLayout progressContainer;
    private Handler handler = new Handler();
    private long shownAtMillis = 0L;



    @Override
    public final void showProgress(int message) {
        if (progressIndicator.getVisibility() == View.VISIBLE) {
            // A repeated show removes every runnable pending on this Handler, including work
            // posted through runAfterMinimumDelay.
            handler.removeCallbacksAndMessages(null);
        } else {
            shownAtMillis = System.currentTimeMillis();
            progressIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideProgress() {
        runAfterMinimumDelay(new HideProgressTask(this, 4));
    }



    /**
     * Static helper that clears the start time and hides both the indicator and its container at
     * once, without waiting.
     */
    public static void hideProgressViews(ProgressFragment fragment) {
        fragment.shownAtMillis = 0L;
        fragment.progressIndicator.setVisibility(View.GONE);
        fragment.progressContainer.setVisibility(View.GONE);
    }

    /**
     * Posts the runnable after whatever remains of the 750 ms window: shown 100 ms ago means a 650
     * ms delay, and shown 1 s ago means it runs at once.
     */
    public final void runAfterMinimumDelay(Runnable runnable) {
        // Keep the indicator visible for at least 750 ms
        long delay = 750L - (System.currentTimeMillis() - shownAtMillis);
        handler.postDelayed(runnable, Math.max(delay, 0L));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        progressIndicator = new com.google.android.material.progressindicator.CircularProgressIndicator(new ContextThemeWrapper(getContext(), getFlowParams().themeId));
        progressIndicator.setIndeterminate(true);
        progressIndicator.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        // The fragment's view must contain a FrameLayout with id invisible_frame, or the addView
        // call below throws.
        progressContainer = view.findViewById(R.id.invisible_frame);
        progressContainer.addView(progressIndicator, params);
    }
}
