/*
 * Editable medicine row in the prescription list. A popup menu toggled from the icon offers
 * removal, and the dosage spinner reveals a free-text input only for its last option. The done
 * link copies the inputs into the bound RxMedicine after checking name, duration and dosage, in
 * that order. Each outcome is reported through saveMedicine on the listener, cast to
 * PrescriptionFragment: null when a check fails, or the updated medicine. The medicine field must
 * be set by the binder before done is pressed.
 */
package app.viewholders;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.InputUtils;
import com.quatevio.doctors.summary.objects.RxMedicine;

import fragments.PrescriptionFragment;
import listeners.ActionListener;
import app.ui.AppToast;

public final class RxMedicineEditViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {

    /**
     * Records whether the popup is showing so the icon click can toggle it; onDismiss resets it
     * when the popup closes in other ways, such as an outside tap.
     */
    private boolean menuOpen = false;

    private ActionListener listener;
    /**
     * Supplied from outside and updated in place when done is pressed; this holder never creates
     * it.
     */
    public RxMedicine medicine;

    public PopupMenu contextMenu;

    public AppCompatEditText nameInput;
    public AppCompatEditText genericNameInput;
    public AppCompatEditText strengthInput;
    public AppCompatEditText customDosageInput;
    public AppCompatEditText durationNumInput;
    public AppCompatEditText instructionInput;

    public AppCompatSpinner dosageSpinner;
    public AppCompatSpinner durationUnitSpinner;

    public AppCompatCheckBox beforeCheck;
    public AppCompatCheckBox afterCheck;

    /**
     * Index 0 is a placeholder meaning no dosage and index 7 means custom text. onClick and
     * onItemSelected rely on these positions through their < 7 and == 7 checks, so the array and
     * those checks must change together.
     */
    public static final String[] DOSAGE_OPTIONS = {"Select Dosage", "1-0-0", "0-0-1",
            "1-1-1", "1-0-1", "Take when in pain", "Take when itching", "Custom"};

    /**
     * Read by spinner position on save, so its order must match the adapter built from it for
     * durationUnitSpinner.
     */
    public static final String[] DURATION_UNITS = {"Days", "Weeks", "Months"};

    public RxMedicineEditViewHolder(Context context, View itemView, ActionListener listener) {
        super(itemView);

        this.listener = listener;
        nameInput = itemView.findViewById(R.id.name_input);

        AppCompatImageView contextMenuIcon = itemView.findViewById(R.id.context_menu_icon);
        contextMenuIcon.setOnClickListener(this);

        // The popup is anchored to the icon and built once per holder, then reused across every
        // rebind.
        contextMenu = new PopupMenu(itemView.getContext(), contextMenuIcon);
        MenuInflater inflater = contextMenu.getMenuInflater();
        inflater.inflate(R.menu.context_menu_for_rx_template, contextMenu.getMenu());
        contextMenu.setOnMenuItemClickListener(this);
        contextMenu.setOnDismissListener(this);

        strengthInput = itemView.findViewById(R.id.strength_input);
        genericNameInput = itemView.findViewById(R.id.generic_name_input);

        dosageSpinner = itemView.findViewById(R.id.dosage_input);
        dosageSpinner.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, DOSAGE_OPTIONS));
        // Only the dosage spinner has a selection listener; the duration unit is read directly
        // when done is pressed.
        dosageSpinner.setOnItemSelectedListener(this);

        customDosageInput = itemView.findViewById(R.id.custom_dosage_input);
        durationNumInput = itemView.findViewById(R.id.duration_num_input);

        durationUnitSpinner = itemView.findViewById(R.id.duration_unit);
        durationUnitSpinner.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, DURATION_UNITS));

        instructionInput = itemView.findViewById(R.id.instruction_input);
        beforeCheck = itemView.findViewById(R.id.before);
        afterCheck = itemView.findViewById(R.id.after);

        ((AppCompatTextView) itemView.findViewById(R.id.done)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The icon click toggles the popup based on menuOpen rather than querying the popup
            // itself.
            case R.id.context_menu_icon:
                if (!menuOpen) {
                    contextMenu.show();
                    menuOpen = true;
                } else {
                    contextMenu.dismiss();
                    menuOpen = false;
                }
                break;

            case R.id.done:
                if (listener != null) {
                    // The position is captured once and passed to every saveMedicine call below,
                    // including the failure calls that pass null.
                    int position = getAdapterPosition();

                    // Name is the first check; on failure it also sets an inline error and focus
                    // besides the toast, and saveMedicine(position, null) reports the failure.
                    if (nameInput.getText().toString().isEmpty()) {
                        nameInput.setError("Name cannot be empty");
                        nameInput.requestFocus();

                        AppToast.showCenteredAsync("Name cannot be empty");

                        ((PrescriptionFragment) listener).saveMedicine(position, null);

                        return;
                    } else {
                        // The name, strength and generic name are written before the later checks,
                        // so they stay on the medicine object even when the duration or dosage
                        // check then fails.
                        medicine.setName(nameInput.getText().toString());
                    }

                    medicine.setStrength(strengthInput.getText().toString());
                    medicine.setGenericName(genericNameInput.getText().toString());


                    // Rejects an empty duration or one made only of zeros, such as "0" or "000";
                    // "10" passes because matches requires the whole string to be zeros.
                    if (durationNumInput.getText().toString().isEmpty() ||
                            durationNumInput.getText().toString().matches("0+")) {

                        durationNumInput.requestFocus();
                        AppToast.showCenteredAsync("Duration cannot be 0 or empty");

                        ((PrescriptionFragment) listener).saveMedicine(position, null);

                        return;
                    }else {
                        // The value InputUtils.toDays returns for the selected unit label is used
                        // as the bound for InputUtils.exceeds and is quoted in the toast next to
                        // the unit name.
                        int days = InputUtils.toDays(durationUnitSpinner.getSelectedItem().toString());

                        if (InputUtils.exceeds(durationNumInput.getText().toString(), days)) {
                            AppToast.showCenteredAsync("Duration cannot be greater than " + days + " " +
                                    durationUnitSpinner.getSelectedItem().toString());

                            ((PrescriptionFragment) listener).saveMedicine(position, null);

                            return;
                        }

                        medicine.setDurationNum(durationNumInput.getText().toString());
                        // The unit is taken from DURATION_UNITS by spinner position, so it is the
                        // same label the user saw.
                        medicine.setDurationUnit(DURATION_UNITS[durationUnitSpinner.getSelectedItemPosition()]);
                    }

                    // Positions 1 to 6 store the preset text, e.g. position 3 stores "1-1-1".
                    // Position 7 stores the custom input. The placeholder stores an empty string,
                    // which then fails the emptiness check below.
                    if (dosageSpinner.getSelectedItemPosition() == 0) {
                        medicine.setDosage("");
                    } else if (dosageSpinner.getSelectedItemPosition() > 0 && dosageSpinner.getSelectedItemPosition() < 7) {
                        medicine.setDosage(DOSAGE_OPTIONS[dosageSpinner.getSelectedItemPosition()]);
                    } else {
                        medicine.setDosage(customDosageInput.getText().toString());
                    }

                    // A custom selection whose text was left blank also fails here.
                    if (medicine.getDosage().isEmpty()) {
                        AppToast.showCenteredAsync("Dosage cannot be empty");

                        ((PrescriptionFragment) listener).saveMedicine(position, null);

                        return;
                    }

                    medicine.setInstructions(instructionInput.getText().toString());
                    // The before and after checkboxes are read independently, so both or neither
                    // may be stored as true.
                    medicine.setBefore(beforeCheck.isChecked());
                    medicine.setAfter(afterCheck.isChecked());

                    ((PrescriptionFragment) listener).saveMedicine(position, medicine);
                }
                break;
        }
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // Keeps menuOpen in step whenever the popup closes, whether by an item pick, an outside
        // tap or a dismiss() call.
        menuOpen = false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.remove_rx:
                // Removal uses the current adapter position; the popup is dismissed afterwards
                // even if no listener is set, and returning true marks the item as handled.
                if (listener != null) ((PrescriptionFragment) listener).removeMedicine(getAdapterPosition());

                contextMenu.dismiss();
                return true;

            default:
                // Other menu items are left unhandled by returning false.
                return false;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // For the preset positions the custom input is filled with the preset text but kept
        // hidden. For custom (7) the input is cleared and shown so the user types fresh text.
        if (position == 0) {
            customDosageInput.setText("");
            customDosageInput.setVisibility(View.GONE);
        } else if (position > 0 && position < 7) {
            customDosageInput.setText(DOSAGE_OPTIONS[position]);
            customDosageInput.setVisibility(View.GONE);
        } else if (position == 7) {
            customDosageInput.setText("");
            customDosageInput.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, the custom input is cleared and hidden, the same as for the
        // placeholder.
        customDosageInput.setText("");
        customDosageInput.setVisibility(View.GONE);
    }
}
