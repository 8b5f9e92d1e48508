/*
 * Read-only row holder for a follow-up advice text, with an edit button and a popup menu for
 * removal. bind stores the advice and shows its text. Edit passes that stored advice and the row's
 * adapter position to the follow-up advice activity. The menu's remove item asks the activity to
 * remove the advice at the current position, with no confirmation step. Both listeners are cast to
 * FollowUpAdviceActivity.
 */
package app.summary.holders;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.prescription.adapters.AdviceAdapter.AdviceChangeListener;
import app.prescription.adapters.AdviceAdapter.AdviceListener;
import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.activities.FollowUpAdviceActivity;
import com.quatevio.doctors.summary.objects.RxFollowUpAdvice;

public final class FollowUpAdviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
    private AppCompatTextView adviceView;

    public AppCompatImageView menuIcon;
    public AppCompatTextView editButton;

    private PopupMenu menu;
    /**
     * True while this holder's popup is shown. It is reset on dismiss, so the next icon tap opens
     * the popup instead of trying to close it.
     */
    private boolean menuOpen = false;

    private AdviceListener callback;
    private AdviceChangeListener removeCallback;
    private RxFollowUpAdvice advice;

    public FollowUpAdviceViewHolder(View itemView, AdviceListener callback, AdviceChangeListener removeCallback) {
        super(itemView);

        this.callback = callback;
        this.removeCallback = removeCallback;

        adviceView = itemView.findViewById(R.id.advice);

        menuIcon = itemView.findViewById(R.id.context_menu_icon);
        menuIcon.setOnClickListener(this);
        // Built once in the constructor and reused when the holder is recycled for another advice.
        menu = new PopupMenu(itemView.getContext(), menuIcon);
        menu.getMenuInflater().inflate(R.menu.context_menu_for_rx_template, menu.getMenu());
        menu.setOnMenuItemClickListener(this);
        menu.setOnDismissListener(this);

        editButton = itemView.findViewById(R.id.edit);
        editButton.setOnClickListener(this);
    }

    public void bind(RxFollowUpAdvice advice) {
        // Stored so edit can pass the exact bound object rather than the displayed text.
        this.advice = advice;

        String adviceText = advice.getAdvice();
        adviceView.setText(adviceText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.context_menu_icon: {
                if ( ! menuOpen) {
                    menu.show();
                    menuOpen = true;
                } else {
                    menu.dismiss();
                    menuOpen = false;
                }
                break;
            }
            case R.id.edit: {
                // The position is read at tap time, so it matches the adapter's current order; the
                // advice passed is whatever bind last stored.
                if (callback != null) {
                    ((FollowUpAdviceActivity) callback).editAdvice(this.getAdapterPosition(), advice);
                }
            }
        }
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        this.menuOpen = false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            // Removal happens at once here. Only this menu id is handled; others return false.
            case R.id.remove_rx:{
                if (removeCallback != null) {
                    ((FollowUpAdviceActivity) removeCallback).removeAdvice(this.getAdapterPosition());
                }
                // Closing the popup triggers onDismiss, which clears menuOpen.
                menu.dismiss();
                return true;
            }
        }
        return false;
    }
}
