/*
 * Row click handler for the call-line sheet. It maps the clicked holder's adapter position to the
 * sheet's numbers list and passes that position, with the number and type at that index, to the
 * sheet's CallLineListener.
 */
package app.calldialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.common.AppAnalyticsEvents;

public final class CallLineOptionClickListener implements View.OnClickListener {
    public final CallLineOptionSheet.CallLineViewHolder holder;

    public CallLineOptionClickListener(CallLineOptionSheet.CallLineViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        CallLineOptionSheet.CallLineViewHolder viewHolder = this.holder;
        CallLineOptionSheet bottomSheetFragment = viewHolder.owner;
        // NO_POSITION means the holder is not bound to an adapter item, so there is nothing to
        // read and the click is dropped.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        if (bottomSheetFragment.listener != null) {
            bottomSheetFragment.listener.onCallLineSelected(viewHolder.getAdapterPosition(), viewHolder.owner.numbers.get(viewHolder.getAdapterPosition()).getNumber(), viewHolder.owner.numbers.get(viewHolder.getAdapterPosition()).getType());
        } else {
            // With no listener, for example after onDetach cleared it, the click is only logged as
            // an exception.
            AppAnalyticsEvents.logException(new Exception("CallLineOptionBottomSheet mListener null"));
        }
    }
}
