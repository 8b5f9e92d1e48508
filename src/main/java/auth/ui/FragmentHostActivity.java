/*
 * Base activity for auth screens that host fragments. onCreate applies the FirebaseUI theme and
 * then the flow's theme, and locks the screen to portrait when the flow asks for it. addFragment
 * and replaceFragment swap a fragment into a container view, each inside one FragmentTransaction.
 */
package auth.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentTransaction;

import com.firebase.ui.auth.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class FragmentHostActivity extends AuthBaseActivity {
    /**
     * A replace with no slide animation and no back-stack entry, so any fragment already in the
     * container is removed.
     */
    protected final void addFragment(
            int containerViewId,
            @NonNull AuthBaseFragment fragment,
            @NonNull String tag) {

        replaceFragment(fragment, containerViewId, tag, false, false);
    }

    protected final void replaceFragment(
            @NonNull AuthBaseFragment fragment,
            int containerViewId,
            @NonNull String tag,
            boolean displayRight,
            boolean addToBackStack) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The slide-in-right and slide-out-left animations must be set before replace for the
        // transaction to use them.
        if (displayRight) {
            transaction.setCustomAnimations(
                    R.anim.fui_slide_in_right, R.anim.fui_slide_out_left);
        }

        transaction.replace(containerViewId, fragment, tag);

        // With a back-stack entry, Back returns to the previous fragment. Otherwise the
        // transaction is marked non-back-stackable, and a later addToBackStack on it would throw.
        if (addToBackStack) {
            transaction.addToBackStack(null).commit();
        } else {
            transaction.disallowAddToBackStack().commit();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The base FirebaseUI theme is applied first, and the flow's themeId is applied over it,
        // so the flow's attributes take precedence.
        setTheme(R.style.FirebaseUI);
        setTheme(getFlowParams().themeId);

        if (getFlowParams().portraitOnly) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
