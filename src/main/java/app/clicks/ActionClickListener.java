/*
 * Click handler that forwards each click to RecentMedsAdapter.dispatchClick, passing the owning
 * adapter and the action string bound when the listener was created.
 */
package app.clicks;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final RecentMedsAdapter owner;
    public final String action;

    public ActionClickListener(RecentMedsAdapter owner, String action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        RecentMedsAdapter.dispatchClick(owner, action);
    }
}
