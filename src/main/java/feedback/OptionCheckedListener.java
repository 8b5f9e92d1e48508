/*
 * Keeps a negative-feedback section header checkbox in step with its option rows. On any checkbox
 * change in a group, it asks NegativeFeedbackSheet.updateOptionCheckbox to rescan that group's
 * rows.
 */
package feedback;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

public final class OptionCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final NegativeFeedbackSheet sheet;
    public final int optionIndex;
    public final List optionList;

    public OptionCheckedListener(NegativeFeedbackSheet sheet, int optionIndex, ArrayList optionList) {
        this.sheet = sheet;
        this.optionIndex = optionIndex;
        this.optionList = optionList;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        List options = this.optionList;
        NegativeFeedbackSheet.updateOptionCheckbox(this.sheet, this.optionIndex, options);
    }
}
