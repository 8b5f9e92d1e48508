/*
 * Maps six views of the past consultations layout into public fields, using the array that
 * mapBindings builds. No dirty state is kept: hasPendingBindings always returns false, setVariable
 * accepts any id, and executeBindings does nothing. Requesting a rebind therefore never changes
 * the views, and the screen sets them itself through these fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;

/**
 * Binding for the past consultations screen: back, title, date filter, progress, empty text and
 * the list. Static layout, so there is nothing to bind.
 */
public class ActivityPastConsultationsBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each value is the view's slot in the bindings array. Slot 0 holds the root, so six views
        // need seven slots.
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.tvDateFilter, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
        sViewsWithIds.put(R.id.tvEmpty, 5);
        sViewsWithIds.put(R.id.rvConsults, 6);
    }

    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvDateFilter;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView tvEmpty;
    @NonNull
    public final RecyclerView rvConsults;

    public ActivityPastConsultationsBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // 7 is the array size: the root plus the six views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ActivityPastConsultationsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ivBack = (ImageView) bindings[1];
        tvTitle = (TextView) bindings[2];
        tvDateFilter = (TextView) bindings[3];
        progressBar = (ProgressBar) bindings[4];
        tvEmpty = (TextView) bindings[5];
        rvConsults = (RecyclerView) bindings[6];
        ((View) bindings[0]).setTag(null);
        // Tags the root so that data binding can find this binding again from the view.
        setRootTag(root);
        // Only schedules a rebind. There are no flags to set, and executeBindings has no work.
        invalidateAll();
    }

    @NonNull
    public static ActivityPastConsultationsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and wraps the result through the public constructor with a
        // null component, instead of going through DataBindingUtil.
        return new ActivityPastConsultationsBinding(inflater.inflate(R.layout.activity_past_consultations, null, false), null);
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // No state is tracked, so nothing is ever pending.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id, even though the layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
