/*
 * Row holder for editing one follow-up advice text inline. bind stores the advice and copies its
 * text into the input. The done button writes the input back into that same advice object and
 * hands it, with the row's adapter position, to the follow-up advice activity; an empty input
 * shows a toast and passes null instead. A popup menu on the context icon offers removal, which
 * asks the activity to remove the advice at the row's current position. Both listeners passed in
 * are cast to FollowUpAdviceActivity, so they must be that activity.
 */
package app.summary.holders;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.prescription.adapters.AdviceAdapter.AdviceChangeListener;
import app.prescription.adapters.AdviceAdapter.AdviceListener;
import app.ui.AppToast;
import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.activities.FollowUpAdviceActivity;
import com.quatevio.doctors.summary.objects.RxFollowUpAdvice;

public final class FollowUpAdviceEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {

    private AppCompatEditText adviceInput;

    private PopupMenu menu;
    /**
     * Tracks whether the popup is showing so the icon toggles it. onDismiss clears it when the
     * popup closes any other way, such as a tap outside.
     */
    private boolean menuOpen = false;

    private AdviceListener callback;
    private AdviceChangeListener removeCallback;
    private RxFollowUpAdvice advice;

    public FollowUpAdviceEditViewHolder(View itemView, AdviceListener callback, AdviceChangeListener removeCallback) {
        super(itemView);

        this.callback = callback;
        this.removeCallback = removeCallback;

        adviceInput = itemView.findViewById(R.id.advice_input);

        AppCompatTextView saveButton = itemView.findViewById(R.id.done);
        saveButton.setOnClickListener(this);

        AppCompatImageView menuIcon = itemView.findViewById(R.id.context_menu_icon);
        menuIcon.setOnClickListener(this);
        // The popup is anchored to the icon and built once per holder, so a recycled row reuses
        // the same menu.
        menu = new PopupMenu(itemView.getContext(), menuIcon);
        menu.getMenuInflater().inflate(R.menu.context_menu_for_rx_template, menu.getMenu());
        menu.setOnMenuItemClickListener(this);
        menu.setOnDismissListener(this);
    }

    public void bind(RxFollowUpAdvice advice) {
        // Kept so the done button can update this object in place rather than build a new one.
        this.advice = advice;

        String instruction = advice.getAdvice();
        adviceInput.setText(instruction);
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
            case R.id.done: {
                if (callback != null) {
                    RxFollowUpAdvice advice;
                    // The check is on the raw text, so input made only of spaces counts as
                    // non-empty and is saved.
                    if (TextUtils.isEmpty(adviceInput.getText().toString())) {
                        AppToast.showCenteredAsync("Advice cannot be empty");
                        // Null is still sent to the activity, so it receives the row position even
                        // when nothing valid was entered.
                        advice=null;
                    } else {
                        // Mutates the bound advice directly, so the list's own item changes before
                        // the activity is called.
                        this.advice.setAdvice(adviceInput.getText().toString());
                        advice=this.advice;
                    }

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
            // Only the remove item is handled; any other menu id returns false.
            case R.id.remove_rx:{
                if (removeCallback != null) {
                    ((FollowUpAdviceActivity) removeCallback).removeAdvice(this.getAdapterPosition());
                }
                // Dismissing after the removal call resets menuOpen through onDismiss.
                menu.dismiss();
                return true;
            }
        }
        return false;
    }
}
