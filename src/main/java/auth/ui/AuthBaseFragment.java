package auth.ui;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;

/**
 * Base of the sign-in flow's fragments: the flow's parameters are those of the hosting screen.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class AuthBaseFragment extends Fragment implements ProgressDisplay {

    public FlowParameters getFlowParams() {
        return ((AuthBaseActivity) requireActivity()).getFlowParams();
    }
}
