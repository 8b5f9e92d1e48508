/*
 * Read-only row holder for one lab test. It shows the test's name with a validity error when
 * needed, and its instruction or a "Not Added" placeholder. bind stores the lab test and refreshes
 * all three. The edit button passes the stored test and the row's adapter position to the lab test
 * activity. The popup menu's remove item opens a confirmation dialog, and a positive answer asks
 * the activity's presenter to remove the test at the row's position. Both listeners are cast to
 * LabTestActivity.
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

import app.prescription.adapters.LabTestAdapter.LabTestAddListener;
import app.prescription.adapters.LabTestAdapter.LabTestListener;
import app.ui.dialogs.DialogCallback;
import app.ui.dialogs.DialogHelper;
import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.summary.activities.LabTestActivity;
import com.quatevio.doctors.summary.objects.RxLabTest;

public final class LabTestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
    public AppCompatTextView nameView;
    public AppCompatTextView instructionView;
    public AppCompatTextView editButton;

    public AppCompatImageView menuIcon;

    public PopupMenu menu;
    /**
     * Defaults to false, and is kept in step with the popup by the icon toggle and onDismiss.
     */
    public boolean menuOpen;
    /**
     * Taken from the row view and used for the error string and the confirmation dialog.
     */
    private Context context;
    public LabTestListener callback;
    public LabTestAddListener removeCallback;
    public RxLabTest labTest;

    public LabTestViewHolder(View itemView, LabTestListener callback, LabTestAddListener removeCallback) {
        super(itemView);

        context = itemView.getContext();
        this.callback = callback;
        this.removeCallback = removeCallback;

        nameView = itemView.findViewById(R.id.name);
        instructionView = itemView.findViewById(R.id.instruction);

        menuIcon = itemView.findViewById(R.id.context_menu_icon);
        menuIcon.setOnClickListener(this);
        menu = new PopupMenu(itemView.getContext(), menuIcon);
        menu.getMenuInflater().inflate(R.menu.context_menu_for_rx_template, menu.getMenu());
        menu.setOnMenuItemClickListener(this);
        menu.setOnDismissListener(this);

        editButton = itemView.findViewById(R.id.edit);
        editButton.setOnClickListener(this);
    }

    public void bind(RxLabTest labTest) {
        this.labTest = labTest;

        // The error is cleared for valid tests, so a recycled holder does not keep the previous
        // row's error.
        if (!this.labTest.isValid()) {
            nameView.setError(context.getString(R.string.invalid_lab_test));
        } else {
            nameView.setError(null);
        }
        nameView.setText(this.labTest.getName());

        // An empty or null instruction shows the placeholder; for example, a test with only a name
        // reads "Not Added".
        if (TextUtils.isEmpty(this.labTest.getInstruction())) {
            instructionView.setText("Not Added");
        } else {
            instructionView.setText(this.labTest.getInstruction());
        }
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
                // The stored test is passed unchanged, since this holder never edits it.
                if (callback != null) {
                    ((LabTestActivity) callback).editLabTest(this.getAdapterPosition(), labTest);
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
            case R.id.remove_rx:{
                // The strings come from the application-wide context, while the dialog itself is
                // shown with the row's context.
                String warning = ApplicationValues.appContext.getString(R.string.delete_template_warning);
                String yesButton = ApplicationValues.appContext.getString(R.string.yes);
                String noButton = ApplicationValues.appContext.getString(R.string.no);
                // removal happens only after the user confirms
                DialogCallback callback = new DialogCallback() {
                    @Override
                    public void onPositive() {
                        // getAdapterPosition is read when the user confirms, not when the menu
                        // item was tapped, so it gives the row's position at that moment.
                        if (removeCallback != null) {
                            ((LabTestActivity) removeCallback).presenter.removeLabTest(getAdapterPosition());
                        }
                        // The popup is dismissed on either answer, which resets menuOpen through
                        // onDismiss.
                        menu.dismiss();
                    }

                    @Override
                    public void onNegative() {
                        menu.dismiss();
                    }
                };
                // The item counts as handled as soon as the dialog is requested; any removal
                // depends on the callback.
                DialogHelper.showConfirmDialog(context, warning, yesButton,
                        noButton, callback);
                return true;
            }
        }
        // Any other menu id is left unhandled.
        return false;
    }
}
