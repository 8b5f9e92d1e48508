/*
 * Binds each string of the given items list to an editable line and reports every text change,
 * with the row's current position, through the listener. The adapter never writes an edit back
 * into items, so the listener is where the list gets updated. Each holder registers itself as its
 * own watcher once, at creation, so the same watcher stays with its view through every rebind.
 */
package home.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.databinding.AdviceBottomSheetAdapterBinding;

/**
 * One editable line per advice item; every edit is reported with the row's position.
 */
public final class AdviceItemAdapter extends RecyclerView.Adapter<AdviceItemAdapter.AdviceViewHolder> {

    public interface AdviceItemListener {
        void onAdviceItemChanged(int position, CharSequence text);
    }

    private final ArrayList<String> items;
    private final AdviceItemListener listener;

    public AdviceItemAdapter(ArrayList<String> items, AdviceItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AdviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdviceViewHolder(AdviceBottomSheetAdapterBinding.inflate(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    public void onBindViewHolder(@NonNull AdviceViewHolder holder, int position) {
        // setText also triggers the holder's watcher, so binding a row can report its bound text
        // to the listener as an edit.
        holder.binding.adviceSingleLine.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class AdviceViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        final AdviceBottomSheetAdapterBinding binding;

        AdviceViewHolder(AdviceBottomSheetAdapterBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.adviceSingleLine.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int position = getAdapterPosition();
            // NO_POSITION comes back after the row is removed or the data changes before layout
            // catches up; the edit is dropped then rather than sent with a wrong index.
            if (position != RecyclerView.NO_POSITION) {
                listener.onAdviceItemChanged(position, s);
            }
        }
    }
}
