package feedback;

import android.view.View;

/**
 * Opens or closes the other section of the negative sheet when its title row is tapped.
 */
public final class OtherTitleClickListener implements View.OnClickListener {

    public final NegativeFeedbackSheet sheet;

    public OtherTitleClickListener(NegativeFeedbackSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        NegativeFeedbackSheet.toggleOtherSection(this.sheet);
    }
}
