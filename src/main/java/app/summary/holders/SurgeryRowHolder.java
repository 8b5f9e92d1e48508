/*
 * One row of the surgery list. The constructor finds the views and builds one popup menu per
 * holder, and bind fills the row from an RxSurgery that later clicks use. onClick opens or closes
 * the popup from the menu icon, tracking menuOpen so a second tap closes it, and onDismiss resets
 * that flag however the popup closes. Edit and the remove item cast their listeners to
 * SurgeryActivity, so any non-null listener passed in must be that activity or the cast throws.
 */
package app.summary.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.prescription.adapters.SurgeryListAdapter.AddSurgeryListener;
import app.prescription.adapters.SurgeryListAdapter.SurgeryClickListener;
import app.ui.dialogs.DialogCallback;
import app.ui.dialogs.DialogHelper;
import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.summary.activities.SurgeryActivity;
import com.quatevio.doctors.summary.objects.RxSurgery;

/**
 * Read-only surgery row. Edit opens the surgery editor for this row, the popup removes the surgery
 * after a confirm dialog. Both listeners are null on the review screen.
 */
public final class SurgeryRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
    public AppCompatTextView nameView;
    public AppCompatTextView optionView;
    public AppCompatTextView instructionView;
    public AppCompatTextView editButton;
    public AppCompatImageView menuIcon;
    public PopupMenu menu;
    public boolean menuOpen;
    /**
     * The item view's context, which is given to the confirm dialog.
     */
    private Context context;
    public AddSurgeryListener removeCallback;
    public SurgeryClickListener callback;
    public RxSurgery surgery;

    public SurgeryRowHolder(View itemView, AddSurgeryListener removeCallback, SurgeryClickListener callback) {
        super(itemView);
        context = itemView.getContext();
        this.removeCallback = removeCallback;
        this.callback = callback;

        nameView = itemView.findViewById(R.id.name);
        optionView = itemView.findViewById(R.id.option);
        instructionView = itemView.findViewById(R.id.instruction);

        menuIcon = itemView.findViewById(R.id.context_menu_icon);
        menuIcon.setOnClickListener(this);
        // One menu is built per holder and reused across binds, because its items do not depend on
        // the row.
        menu = new PopupMenu(itemView.getContext(), menuIcon);
        menu.getMenuInflater().inflate(R.menu.context_menu_for_rx_template, menu.getMenu());
        menu.setOnMenuItemClickListener(this);
        menu.setOnDismissListener(this);

        editButton = itemView.findViewById(R.id.edit);
        editButton.setOnClickListener(this);
    }

    public void bind(RxSurgery surgery) {
        this.surgery = surgery;
        nameView.setText(surgery.getName());
        optionView.setText(surgery.getOption());
        // TextUtils.isEmpty covers both null and an empty string, so a missing instruction shows
        // "Not Added".
        if (TextUtils.isEmpty(surgery.getInstruction())) {
            instructionView.setText("Not Added");
        } else {
            instructionView.setText(surgery.getInstruction());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.context_menu_icon) {
            if (!menuOpen) {
                menu.show();
                menuOpen = true;
            } else {
                menu.dismiss();
                menuOpen = false;
            }
        } else if (id == R.id.edit) {
            // getAdapterPosition is read at click time, so it reflects moves since bind; it is -1
            // (NO_POSITION) while the row is being removed.
            if (callback != null) {
                ((SurgeryActivity) callback).openSurgeryEditor(getAdapterPosition(), surgery);
            }
        }
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // Fires on outside taps and back as well, so the next icon tap opens the menu instead of
        // dismissing one that is already closed.
        menuOpen = false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.remove_rx) {
            // The texts come from the application context, while the dialog is shown with the
            // row's context.
            String warning = ApplicationValues.appContext.getString(R.string.delete_template_warning);
            String yesButton = ApplicationValues.appContext.getString(R.string.yes);
            String noButton = ApplicationValues.appContext.getString(R.string.no);
            DialogHelper.showConfirmDialog(context, warning, yesButton, noButton, new DialogCallback() {
                @Override
                public void onPositive() {
                    // With a null removeCallback the confirm only closes the menu and removes
                    // nothing.
                    if (removeCallback != null) {
                        ((SurgeryActivity) removeCallback).presenter.removeSurgery(getAdapterPosition());
                    }
                    menu.dismiss();
                }

                @Override
                public void onNegative() {
                    menu.dismiss();
                }
            });
            // true marks the click as handled; any other item returns false and is left to the
            // menu's default handling.
            return true;
        }
        return false;
    }
}
