/*
 * Contract for screens that can show a progress indicator with a string-resource message and hide
 * it.
 */
package auth.ui;

import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ProgressDisplay {
    void showProgress(@StringRes int message);
    void hideProgress();
}
