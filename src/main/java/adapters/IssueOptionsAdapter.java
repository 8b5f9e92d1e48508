/*
 * Shows an array of option strings as one-line rows and reports taps by row index. setOptions
 * replaces the whole array and redraws every row. A click reads the listener field when the tap
 * happens, so the listener may be set before or after the options. Rows use the platform's
 * simple_list_item_1 layout, so the holder finds its text through android.R.id.text1.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import listeners.IssueOptionListener;

/**
 * The options of an issue screen, one row each; a tap hands the row's position to the listener.
 */
public final class IssueOptionsAdapter extends RecyclerView.Adapter<IssueOptionsAdapter.OptionHolder> {
    /**
     * Starts empty, so getItemCount is 0 until setOptions is first called.
     */
    private String[] options = new String[0];
    private IssueOptionListener listener;

    public void setOptions(String[] options) {
        // The array is held rather than copied and must not be null, since getItemCount reads its
        // length. A later change to the caller's array appears only after the next redraw.
        this.options = options;
        notifyDataSetChanged();
    }

    public void setListener(IssueOptionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OptionHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final OptionHolder holder, int position) {
        holder.text.setText(options[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time instead of being captured at bind time, so
                    // a row that moved since binding still reports its current index.
                    listener.onOptionSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.length;
    }

    static final class OptionHolder extends RecyclerView.ViewHolder {
        final TextView text;

        OptionHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
