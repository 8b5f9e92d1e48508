/*
 * Exposes two RecyclerViews and a title TextView from one layout as final fields. A subclass
 * supplies them after finding them in the inflated view tree.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MetricsSuggestionsBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView rvMetrics;

    @NonNull
    public final RecyclerView rvSuggestions;

    @NonNull
    public final TextView suggestionsTitle;

    protected MetricsSuggestionsBinding(Object _bindingComponent, View _root,
                                        RecyclerView rvMetrics, RecyclerView rvSuggestions,
                                        TextView suggestionsTitle) {
        // 0 local fields: nothing here is observed for changes.
        super(_bindingComponent, _root, 0);
        this.rvMetrics = rvMetrics;
        this.rvSuggestions = rvSuggestions;
        this.suggestionsTitle = suggestionsTitle;
    }
}
