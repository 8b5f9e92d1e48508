package auth.ui;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.R;

/**
 * Base of the sign-in flow's screens: reads the flow's parameters from the intent (the FirebaseUI
 * theme, any orientation, when none are given) and shows progress while the flow works.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class AuthBaseActivity extends AppCompatActivity implements ProgressDisplay {
    private FlowParameters flowParams;

    public FlowParameters getFlowParams() {
        if (flowParams == null) {
            FlowParameters given = (FlowParameters) getIntent().getSerializableExtra(FlowParameters.EXTRA);
            flowParams = given != null ? given : new FlowParameters(R.style.FirebaseUI, false);
        }
        return flowParams;
    }

    public void finishWithResult(int resultCode, @Nullable Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
