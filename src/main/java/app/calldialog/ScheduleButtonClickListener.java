package app.calldialog;

import android.view.View;

/**
 * The schedule sheet's two buttons: action 0 (cancel) hands back to the host through
 * notifySaveClicked, any other action (confirm) validates and submits the form.
 */
public final class ScheduleButtonClickListener implements View.OnClickListener {
    public final int action;
    public final ScheduleFragment fragment;

    public ScheduleButtonClickListener(ScheduleFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ScheduleFragment.notifySaveClicked(this.fragment);
                return;
            default:
                ScheduleFragment.validateAndSubmit(this.fragment);
                return;
        }
    }
}
