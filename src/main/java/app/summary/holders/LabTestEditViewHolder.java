/*
 * Row holder for editing a lab test's name and instruction inline. readLabTest copies both inputs
 * into the bound lab test and returns it, or shows a toast and returns null when the name is
 * empty. Done sends that result, with the row's adapter position, to the lab test activity.
 * Tapping the name opens the activity's lab test search with the current name. The popup menu's
 * remove item asks the activity's presenter to remove the test at that position. Views, menu,
 * listeners and the bound test are public fields assigned from outside the class, and the
 * listeners are cast to LabTestActivity.
 */
package app.summary.holders;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.prescription.adapters.LabTestAdapter.LabTestAddListener;
import app.prescription.adapters.LabTestAdapter.LabTestListener;
import app.ui.AppToast;
import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.activities.LabTestActivity;
import com.quatevio.doctors.summary.objects.RxLabTest;

public final class LabTestEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
    public AppCompatEditText nameInput;
    public AppCompatEditText instructionInput;

    public PopupMenu menu;
    /**
     * Toggle state for the popup. onDismiss resets it, so a closed popup opens again on the next
     * icon tap.
     */
    public boolean menuOpen = false;

    public LabTestListener callback;
    public LabTestAddListener removeCallback;
    public RxLabTest labTest;

    public LabTestEditViewHolder(View itemView) {
        super(itemView);

    }

    // returns null when the name is empty
    public RxLabTest readLabTest() {
        // Only the name is checked; an empty instruction is accepted.
        if (nameInput.getText().toString().isEmpty()) {
            AppToast.showCenteredAsync("Name cannot be empty");
            return null;
        }
        // Writes into the bound object, so the list item changes before the activity sees it.
        labTest.setName(nameInput.getText().toString());
        labTest.setInstruction(instructionInput.getText().toString());
        return labTest;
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
                    // Null from an empty name is still sent, so the activity gets the position
                    // either way.
                    RxLabTest labTest = readLabTest();
                    ((LabTestActivity) callback).editLabTest(this.getAdapterPosition(), labTest);
                }
                break;
            }
            case R.id.name: {
                if (callback != null) {
                    // An empty name opens the search without text. Otherwise reading also writes the
                    // current name and instruction into the bound lab test before the search.
                    String name = nameInput.getText().toString().isEmpty() ? "" : readLabTest().getName();
                    ((LabTestActivity) callback).searchLabTest(this.getAdapterPosition(), name);
                }
                break;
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
                // Removal goes straight to the presenter, with no confirmation step.
                if (removeCallback != null) {
                    ((LabTestActivity) removeCallback).presenter.removeLabTest(this.getAdapterPosition());
                }
                // Dismissing also triggers onDismiss, which clears menuOpen.
                menu.dismiss();
                return true;
            }
        }
        return false;
    }
}
