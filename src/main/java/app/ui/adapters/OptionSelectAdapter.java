/*
 * Lists a fixed array of text options, one row per option. Each row receives the selection
 * listener and the selected value when it is created.
 */
package app.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;

import app.callbacks.SelectionListener;
import app.chat.holders.OptionViewHolder;

public final class OptionSelectAdapter extends RecyclerView.Adapter {
	private String[] options;
	private SelectionListener selectionListener;
	private String selectedValue;

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		OptionViewHolder holder = (OptionViewHolder) viewHolder;
		// A position outside the array leaves the row with its previous text.
		if ((position > -1) && (position < options.length)) {
			holder.textView.setText(options[position]);
		}
	}

	@Override
	public final int getItemCount() {
		return options.length;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = app.ui.adapters.ViewInflater.inflate(viewGroup, R.layout.row_option_select, viewGroup, false);
		return new OptionViewHolder(v, selectionListener, selectedValue);
	}

	public OptionSelectAdapter(String[] options, SelectionListener listener) {
		this.options = options;
		selectionListener = listener;
		// Starts empty and nothing in this class changes it, so every row is created with an empty
		// selected value.
		selectedValue = "";
	}
}
