/*
 * Binds the ratings-review layout to a CsatViewModel and shows or hides the loading indicator from
 * the view model's isLoadingRatings flag. Setting the view model, or a change to that
 * ObservableBoolean, ORs a bit into mDirtyFlags under the instance lock and requests a rebind.
 * executeBindings then snapshots and clears the flags, re-reads the flag, re-registers the
 * listener and sets the indicator's visibility. Bit 0x1 marks an observable change, 0x4 a new view
 * model and 0x8 a full invalidate.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatevio.doctors.R;
import com.quatevio.doctors.consult.screens.RatingsReviewActivity;

public final class RatingsReviewBindingImpl extends ActivityRatingsReviewBinding  {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids start at slot 2: slot 0 is the root, and mapBindings fills slot 1 from a view tagged
        // for binding, not from this table.
        sViewsWithIds.put(R.id.appBarLayout, 2);
        sViewsWithIds.put(R.id.mToolBar, 3);
        sViewsWithIds.put(R.id.clStartDate, 4);
        sViewsWithIds.put(R.id.ivCalendarStart, 5);
        sViewsWithIds.put(R.id.tvStartDate, 6);
        sViewsWithIds.put(R.id.vDivider, 7);
        sViewsWithIds.put(R.id.clEndDate, 8);
        sViewsWithIds.put(R.id.ivCalendarEnd, 9);
        sViewsWithIds.put(R.id.tvEndDate, 10);
        sViewsWithIds.put(R.id.tvConsultCount, 11);
        sViewsWithIds.put(R.id.rvRatings, 12);
        sViewsWithIds.put(R.id.tvLoadMore, 13);
    }

    public RatingsReviewBindingImpl(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Fourteen slots: the root, one tagged view and twelve ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    private RatingsReviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order; slot 1, the RelativeLayout, is the only
        // one without an id entry.
        super(bindingComponent, root
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Clears the tag of the view whose visibility executeBindings sets, as was done for the
        // root.
        this.loadingIndicator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // The event handler is not used by any binding expression.
    @Override
    public void setEventHandler() {
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone marks a full refresh and is one of the three bits tested by the 0xd
                // mask, so the first pass evaluates the visibility.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is cast and discarded, so the event handler is accepted but not kept; a
        // value of the wrong type still throws ClassCastException at the cast.
        if (1 == variableId) {
            RatingsReviewActivity eventHandler = (RatingsReviewActivity) variable;
        }
        else if (3 == variableId) {
            // Id 3 routes to setViewModel; any other id returns false.
            setViewModel((app.csat.viewmodels.CsatViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.csat.viewmodels.CsatViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 falls inside the 0xd mask, so the next pass re-reads isLoadingRatings from
            // the new view model.
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners of property 3, the same id setVariable uses for the view model,
        // before scheduling the rebind.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the isLoadingRatings observable registered in executeBindings; only
        // field id 0 on it sets bit 0x1 and returns true to ask for a rebind.
        switch (localFieldId) {
            case 0 :
                if (fieldId == 0) {
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears under the lock, so a change that arrives during evaluation sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.csat.viewmodels.CsatViewModel viewModel = mViewModel;
        boolean viewModelIsLoadingRatingsGet = false;
        int viewModelIsLoadingRatingsViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableBoolean viewModelIsLoadingRatings = null;

        // 0xd covers bits 0x1, 0x4 and 0x8; for example, after setViewModel the flags are 0x4, 0x4
        // & 0xd is nonzero, and the visibility is recomputed.
        if ((dirtyFlags & 0xdL) != 0) {


                if (viewModel != null) {
                    // read viewModel.isLoadingRatings
                    viewModelIsLoadingRatings = viewModel.isLoadingRatings();
                }
                // Registers the current observable in slot 0 so its changes reach onFieldChange;
                // with a null view model the argument is null, which drops any earlier
                // registration, and the flag stays false.
                updateRegistration(0, viewModelIsLoadingRatings);


                if (viewModelIsLoadingRatings != null) {
                    // read viewModel.isLoadingRatings.get()
                    viewModelIsLoadingRatingsGet = viewModelIsLoadingRatings.get();
                }
            // Bits 0x20 and 0x10 record which branch of the condition was taken, in the local copy
            // only; mDirtyFlags is not touched.
            if((dirtyFlags & 0xdL) != 0) {
                if(viewModelIsLoadingRatingsGet) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read viewModel.isLoadingRatings.get() ? View.VISIBLE : View.GONE
                viewModelIsLoadingRatingsViewVISIBLEViewGONE = ((viewModelIsLoadingRatingsGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // True gives View.VISIBLE, while false or a missing view model gives View.GONE, so the
            // indicator is hidden by default.
            this.loadingIndicator.setVisibility(viewModelIsLoadingRatingsViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
