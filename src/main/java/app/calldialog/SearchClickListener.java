/*
 * Dispatches a click by an action code. Code 0 opens ScheduleFragment's date picker, and any other
 * code passes the target to a static SearchView method. The target must be of the type its code
 * casts to.
 */
package app.calldialog;

import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public SearchClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0:
                ScheduleFragment scheduleFragment = (ScheduleFragment) obj;
                int i2 = ScheduleFragment.DEFAULT_STATE;
                scheduleFragment.showDatePicker();
                return;
            default:
                SearchView.f((SearchView) obj);
                return;
        }
    }
}
