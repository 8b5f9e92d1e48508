/*
 * Looks only at the tapped box's direct parent, so checkboxes nested deeper in the same row are
 * left alone. Children that are not checkboxes are skipped.
 */
package app.chat.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

/**
 * Keeps one option of a form row checked: the tapped option unchecks the others beside it.
 */
final class RadioOptionClickListener implements View.OnClickListener {
    final FormMessageViewHolder holder;
    final CheckBox option;

    RadioOptionClickListener(FormMessageViewHolder holder, CheckBox option) {
        this.holder = holder;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        if (option.getParent() instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) option.getParent();
            for (int i = 0; i < row.getChildCount(); i++) {
                View child = row.getChildAt(i);
                if (child != option && child instanceof CheckBox) {
                    ((CheckBox) child).setChecked(false);
                }
            }
        }
        // The box toggles itself before this listener runs, so setting it true here keeps a second
        // tap from clearing it.
        option.setChecked(true);
    }
}
