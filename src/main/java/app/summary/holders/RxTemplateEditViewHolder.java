/*
 * Edits one medicine inline: the constructor fills a dosage spinner and a duration-unit spinner
 * from the static arrays, and the done button validates the inputs and writes them into the
 * medicine field. The checks run in the order name, empty or zero duration, duration limit, then
 * dosage. On a failure a toast is shown and later fields are not written, but fields set before
 * that point keep their new values. Whenever a listener is present, the done button reports the
 * adapter position to the activity behind it, together with the updated medicine or with null. A
 * popup menu offers removal after confirmation, and menuOpen with onDismiss lets the icon toggle
 * the popup.
 */
package app.summary.holders;

import android.content.Context;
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

import app.prescription.adapters.MedicineAdapter;
import app.ui.AppToast;
import app.ui.dialogs.DialogCallback;
import app.ui.dialogs.DialogHelper;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.InputUtils;
import com.quatevio.doctors.summary.activities.MedicineActivity;
import com.quatevio.doctors.summary.objects.RxMedicine;

public final class RxTemplateEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
    /**
     * Assigned from outside this class; onClick writes into it, so it must be non-null by the time
     * done is tapped with a name filled in.
     */
    public RxMedicine medicine;
    public MedicineAdapter.MedicineListener listener;
    public MedicineAdapter.MedicineAddListener deleteListener;
    public AppCompatEditText nameInput;
    public AppCompatEditText strengthInput;
    public AppCompatEditText genericNameInput;
    public AppCompatSpinner dosageSpinner;
    public AppCompatEditText customDosageInput;
    public AppCompatEditText durationInput;
    public AppCompatSpinner durationUnitSpinner;
    public AppCompatEditText instructionInput;
    public AppCompatCheckBox beforeCheck;
    public AppCompatCheckBox afterCheck;
    public PopupMenu contextMenu;
    public Context context;

    /**
     * Index 0 is a placeholder and the last index, Custom, switches to free text; the seven
     * positions in between are fixed schedules that are saved exactly as written.
     */
    public static final String[] dosageOptions = {"Select Dosage", "1-0-0", "0-1-0", "0-0-1", "1-0-1", "1-1-1", "Take when in pain", "Take when itching", "Custom"};
    /**
     * The save reads this array by spinner position, so its order must match the spinner adapter
     * built from it.
     */
    public static final String[] durationUnits = {"Days", "Weeks", "Months"};
    private boolean menuOpen = false;

    public RxTemplateEditViewHolder(Context context, View itemView, MedicineAdapter.MedicineListener listener, MedicineAdapter.MedicineAddListener deleteListener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        this.deleteListener = deleteListener;

        nameInput = itemView.findViewById(R.id.name_input);
        AppCompatImageView menuIcon = itemView.findViewById(R.id.context_menu_icon);
        menuIcon.setOnClickListener(this);
        contextMenu = new PopupMenu(itemView.getContext(), menuIcon, 0);
        contextMenu.getMenuInflater().inflate(R.menu.context_menu_for_rx_template, contextMenu.getMenu());
        contextMenu.setOnMenuItemClickListener(this);
        contextMenu.setOnDismissListener(this);

        strengthInput = itemView.findViewById(R.id.strength_input);
        genericNameInput = itemView.findViewById(R.id.generic_name_input);
        dosageSpinner = itemView.findViewById(R.id.dosage_input);
        dosageSpinner.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, dosageOptions));
        dosageSpinner.setOnItemSelectedListener(this);
        customDosageInput = itemView.findViewById(R.id.custom_dosage_input);
        durationInput = itemView.findViewById(R.id.duration_num_input);
        durationUnitSpinner = itemView.findViewById(R.id.duration_unit);
        durationUnitSpinner.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, durationUnits));
        instructionInput = itemView.findViewById(R.id.instruction_input);
        beforeCheck = itemView.findViewById(R.id.before);
        afterCheck = itemView.findViewById(R.id.after);
        AppCompatTextView doneButton = itemView.findViewById(R.id.done);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done) {
            if (listener != null) {

                // Stays null unless every check passes, so a failed save still calls
                // onMedicineAction, but with null instead of the medicine.
                RxMedicine item = null;
                int pos = getAdapterPosition();
                // An empty name stops the save before any field of the medicine is written.
                if (nameInput.getText().toString().isEmpty()) {
                    nameInput.setError("Name cannot be empty");
                    nameInput.requestFocus();
                    AppToast.showCenteredAsync("Name cannot be empty");
                } else {
                    medicine.setName(nameInput.getText().toString());
                    medicine.setStrength(strengthInput.getText().toString());
                    medicine.setGenericName(genericNameInput.getText().toString());
                    // An empty value or zero, in any number of digits, is rejected here.
                    if(durationInput.getText().toString().isEmpty() || durationInput.getText().toString().matches("0+")) {
                        durationInput.requestFocus();
                        AppToast.showCenteredAsync("Duration cannot be 0 or empty");
                    }else{
                        // The limit comes from InputUtils.toDays applied to the unit name, and
                        // InputUtils.exceeds compares the typed text against it; the toast shows
                        // both the limit and the unit.
                        int maxdurationValue = InputUtils.toDays(durationUnitSpinner.getSelectedItem().toString());
                        if(InputUtils.exceeds(durationInput.getText().toString(), maxdurationValue)){
                            AppToast.showCenteredAsync("Duration cannot be greater than " + maxdurationValue + " " + durationUnitSpinner.getSelectedItem().toString());
                        }else {
                            medicine.setDurationNum(durationInput.getText().toString());
                            // The stored unit comes from the array by position, which matches the
                            // selected item because the spinner adapter is built from
                            // durationUnits.
                            medicine.setDurationUnit(durationUnits[durationUnitSpinner.getSelectedItemPosition()]);
                            // Position 0 gives an empty dosage, positions 1 to 7 give the fixed
                            // schedule, and position 8, Custom, gives the typed text; e.g.
                            // position 4 gives 1-0-1. An empty result, from the placeholder or a
                            // blank custom field, is rejected just below.
                            if (dosageSpinner.getSelectedItemPosition() == 0) {
                                medicine.setDosage("");
                            } else if (dosageSpinner.getSelectedItemPosition() > 0 && dosageSpinner.getSelectedItemPosition() < dosageOptions.length - 1) {
                                medicine.setDosage(dosageOptions[dosageSpinner.getSelectedItemPosition()]);
                            } else {
                                medicine.setDosage(customDosageInput.getText().toString());
                            }
                            if (medicine.getDosage().isEmpty()) {
                                AppToast.showCenteredAsync("Dosage cannot be empty");
                            } else {
                                medicine.setInstructions(instructionInput.getText().toString());
                                medicine.setBefore(beforeCheck.isChecked());
                                medicine.setAfter(afterCheck.isChecked());
                                // Every medicine saved through this path ends up with an empty
                                // form.
                                medicine.setMedicineForm("");
                                item = medicine;
                            }
                        }
                    }
                }
                ((MedicineActivity) listener).onMedicineAction(pos, item);
            }
        } else if (v.getId() == R.id.context_menu_icon) {
            // The toggle relies on menuOpen, which onDismiss resets when the popup closes some
            // other way.
            if (!menuOpen) {
                contextMenu.show();
                menuOpen = true;
            } else {
                contextMenu.dismiss();
                menuOpen = false;
            }
        }
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        menuOpen = false;
    }

    /**
     * Keeps customDosageInput in step with the spinner: a fixed schedule is copied in but hidden,
     * while Custom shows the field empty for typing; e.g. choosing 0-0-1 sets the hidden text to
     * 0-0-1.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            customDosageInput.setText("");
            customDosageInput.setVisibility(View.GONE);
        } else if (position > 0 && position < dosageOptions.length - 1) {
            customDosageInput.setText(dosageOptions[position]);
            customDosageInput.setVisibility(View.GONE);
        } else if (position == dosageOptions.length - 1) {
            customDosageInput.setText("");
            customDosageInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Treated the same as the placeholder: the custom field is cleared and hidden.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        customDosageInput.setText("");
        customDosageInput.setVisibility(View.GONE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the remove item is consumed; any other id returns false.
        int id = item.getItemId();
        if (id == R.id.remove_rx) {
            String message = ApplicationValues.appContext.getString(R.string.delete_template_warning);
            String yes = ApplicationValues.appContext.getString(R.string.yes);
            String no = ApplicationValues.appContext.getString(R.string.no);
            DialogCallback dialogCallback = new DialogCallback() {
                @Override
                public void onPositive() {
                    if (deleteListener != null) {
                        int pos = getAdapterPosition();
                        ((MedicineActivity) deleteListener).removeMedicine(pos);
                    }
                    contextMenu.dismiss();
                }

                @Override
                public void onNegative() {
                    contextMenu.dismiss();
                }
            };
            DialogHelper.showConfirmDialog(context, message, yes, no, dialogCallback);
            return true;
        } else {
            return false;
        }
    }
}
