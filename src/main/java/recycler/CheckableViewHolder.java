/*
 * Ties a RecyclerView row's checkbox to template selection. The constructor finds the checkbox
 * with id template_name and registers the holder as its change listener. Each toggle then reaches
 * onCheckedChanged, which forwards the row's adapter position and new checked state to the
 * listener.
 */
package recycler;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;

import callbacks.TemplateSelectionListener;
import templates.TemplateListFragment;

public final class CheckableViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
    private TemplateSelectionListener _listener;
    public AppCompatCheckBox checkBox;

    public CheckableViewHolder(View view, TemplateSelectionListener listener) {
        super(view);
        this._listener = listener;
        AppCompatCheckBox appCompatCheckbox = view.findViewById(R.id.template_name);
        this.checkBox = appCompatCheckbox;
        appCompatCheckbox.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        TemplateSelectionListener listener = this._listener;
        // With a null listener, toggles are ignored.
        if (listener != null) {
            // Any TemplateSelectionListener that is not a TemplateListFragment makes this cast
            // throw ClassCastException.
            TemplateListFragment templateListFragment = (TemplateListFragment) listener;
            // Can be RecyclerView.NO_POSITION (-1) if the holder is not currently bound to an
            // adapter position.
            int adapterPosition = getAdapterPosition();
            templateListFragment.selectTemplate(adapterPosition, isChecked);
        }
    }
}
