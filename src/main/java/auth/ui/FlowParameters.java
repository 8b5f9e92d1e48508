package auth.ui;

import androidx.annotation.RestrictTo;

import com.firebase.ui.auth.R;

import java.io.Serializable;

/**
 * How a sign-in flow looks: its theme and whether it stays in portrait. Passed to each screen of
 * the flow under EXTRA.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class FlowParameters implements Serializable {
    public static final String EXTRA = "extra_flow_params";

    public final int themeId;
    public final boolean portraitOnly;

    public FlowParameters(int themeId, boolean portraitOnly) {
        this.themeId = themeId;
        this.portraitOnly = portraitOnly;
    }
}
