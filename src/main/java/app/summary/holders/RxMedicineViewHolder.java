/*
 * Binds one prescribed medicine into a list row, formatting name, generic name, duration, dosage
 * and meal instructions, each falling back to "Not added" when empty. The static
 * SummaryReviewActivity.isReviewActive flag, read in the constructor, decides which controls get
 * wired. Outside review, a popup menu offers removal after confirmation. In review, with the
 * out-of-stock feature and department checks both on, the edit button opens a single-choice dialog
 * listing the alternate brands fed in through addAlternateBrands. Otherwise an edit tap is
 * forwarded with the row position to the activity behind the listener, and menuOpen with onDismiss
 * lets the menu icon toggle the popup.
 */
package app.summary.holders;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.prescription.adapters.MedicineAdapter;
import app.ui.dialogs.DialogCallback;
import app.ui.dialogs.DialogHelper;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.common.OosFeatureChecker;
import com.quatevio.doctors.summary.activities.MedicineActivity;
import com.quatevio.doctors.summary.activities.SummaryReviewActivity;
import com.quatevio.doctors.summary.objects.RxMedicine;
import com.quatevio.doctors.summary.objects.rxpert.OOSAlternateBrand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RxMedicineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {

    public AppCompatTextView nameText;
    public AppCompatTextView genericNameText;
    public AppCompatTextView durationText;
    public AppCompatTextView availabilityText;
    public AppCompatTextView dosageText;
    public AppCompatTextView instructionText;
    public AppCompatTextView editButton;
    public RxMedicine medicine;
    public MedicineAdapter.MedicineListener clickListener;
    public AppCompatTextView editNoteText;
    /**
     * True while the popup menu is showing; onClick sets it and clears it, and onDismiss clears
     * it, so the icon acts as a show/hide toggle.
     */
    private boolean menuOpen = false;
    Context context;
    /**
     * Raw list of alternate brands filled by addAlternateBrands and cast back to OOSAlternateBrand
     * when the edit dialog is built; nothing in this class clears it.
     */
    private ArrayList alternateBrands;
    public MedicineAdapter.MedicineAddListener actionListener;
    public AppCompatImageView menuIcon;
    public PopupMenu contextMenu;


    public RxMedicineViewHolder(View itemView, MedicineAdapter.MedicineListener clickListener, MedicineAdapter.MedicineAddListener actionListener) {
        super(itemView);
        this.context = itemView.getContext();
        this.clickListener = clickListener;
        this.actionListener = actionListener;

        alternateBrands = new ArrayList();

        nameText = itemView.findViewById(R.id.name);
        // The review flag is read once, here, so the menu wiring follows the review state at
        // construction time, not at each bind.
        if (!SummaryReviewActivity.isReviewActive) {
            menuIcon = itemView.findViewById(R.id.context_menu_icon);
            contextMenu = new PopupMenu(itemView.getContext(), menuIcon, 0);
            contextMenu.getMenuInflater().inflate(R.menu.context_menu_for_rx_template, contextMenu.getMenu());
            contextMenu.setOnMenuItemClickListener(this);
            contextMenu.setOnDismissListener(this);
            if (menuIcon != null) {
                menuIcon.setOnClickListener(this);
            }
        }


        durationText = itemView.findViewById(R.id.duration);

        genericNameText = itemView.findViewById(R.id.generic_name);
        dosageText = itemView.findViewById(R.id.dosage);
        instructionText = itemView.findViewById(R.id.instruction);
        editButton = itemView.findViewById(R.id.edit);
        editNoteText = itemView.findViewById(R.id.edit_medicine_note);
        editButton.setOnClickListener(this);

        // The availability view is looked up and made visible only when all three conditions hold;
        // otherwise availabilityText stays null.
        if (OosFeatureChecker.isOosEnabled() && DoctorAppUtils.isInOutOfStockDepartment() && SummaryReviewActivity.isReviewActive) {
            availabilityText = itemView.findViewById(R.id.availability);
            availabilityText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Appends rather than replaces, so passing the same list twice leaves duplicate entries that
     * all appear in the edit dialog.
     */
    public final void addAlternateBrands(List<OOSAlternateBrand> alternateBrandList) {
        alternateBrands.addAll(alternateBrandList);
    }


    /**
     * Stores the medicine so that the click and menu handlers later act on the row's current item,
     * then fills every text view from it.
     */
    public final void bind(RxMedicine rxMedicine) {
        String medicineName;
        medicine = rxMedicine;
        // With medicine search on, a name that has a master drug code is shown as is, while a
        // free-text entry gets its form prefixed, e.g. form Tab and name Xyz gives Tab Xyz; with
        // search off, the strength is always appended and the form is prefixed only when present.
        if (DoctorAppUtils.isMedicineSearchEnabledForDoctor()) {
            if (medicine != null) {
                if (!TextUtils.isEmpty(medicine.getMasterDrugCode())) {
                    nameText.setText(medicine.getName());
                } else {
                    nameText.setText(medicine.getMedicineForm() + " " + medicine.getName());
                }
            }
        } else {
            if (TextUtils.isEmpty(medicine.getMedicineForm())) {
                nameText.setText(medicine.getName() + " " + medicine.getStrength());
            } else {
                nameText.setText(medicine.getMedicineForm() + " " + medicine.getName() + " " + medicine.getStrength());
            }
        }

        if (TextUtils.isEmpty(medicine.getGenericName())) {
            genericNameText.setText("Not added");
        } else {
            genericNameText.setText(medicine.getGenericName());
        }
        // Duration is shown only when both number and unit are present, e.g. 5 and Days gives 5
        // Days; if either is missing, the row shows Not added.
        if (TextUtils.isEmpty(medicine.getDurationUnit()) || TextUtils.isEmpty(medicine.getDurationNum())) {
            durationText.setText("Not added");
        } else {
            durationText.setText(medicine.getDurationNum() + " " + medicine.getDurationUnit());
        }

        if (TextUtils.isEmpty(medicine.getDosage())) {
            dosageText.setText("Not added");
        } else {
            dosageText.setText(medicine.getDosage());
        }

        boolean resultBefore = medicine.getBefore();
        boolean resultAfter = medicine.getAfter();
        String medicineForm = medicine.getMedicineForm();
        // The meal-dependent form names are read from the app resources on every bind and compared
        // as exact strings against the medicine form.
        ArrayList medicineFormList = new ArrayList(Arrays.asList(ApplicationValues.appContext.getResources().getStringArray(R.array.meal_dependent_medicine_form)));
        // Meal-dependent forms need exactly one of before/after food
        if (medicineFormList.contains(medicineForm) && ((resultAfter && resultBefore) || (!resultAfter && !resultBefore))) {
            // The error marks a meal-dependent form whose before and after flags are both true or
            // both false; setting null on the other path clears an error left over from an earlier
            // bind of a recycled row.
            instructionText.setError(ApplicationValues.appContext.getString(R.string.update_before_after_food));
        } else {
            instructionText.setError(null);
        }

        // With no typed instructions, the meal flags alone form the text, or Not added when
        // neither is set; with typed instructions, any flags are added on a new line, so Take with
        // water plus after gives two lines. Both flags set give After Meal , Before Meal in either
        // case.
        if (TextUtils.isEmpty(medicine.getInstructions())) {
            if (medicine.getAfter() && medicine.getBefore())
                medicineName = "After Meal , Before Meal";
            else if (medicine.getBefore())
                medicineName = "Before Meal";
            else if (medicine.getAfter())
                medicineName = "After Meal";
            else
                medicineName = "Not added";
        } else {
            medicineName = medicine.getInstructions();
            if (medicine.getAfter() && medicine.getBefore())
                medicineName = medicineName + "\n" + "After Meal , Before Meal";
            else if (medicine.getAfter())
                medicineName = medicineName + "\n" + "After Meal";
            else if (medicine.getBefore())
                medicineName = medicineName + "\n" + "Before Meal";
        }

        instructionText.setText(medicineName);
        // editNoteText is left untouched when the out-of-stock feature is on; otherwise it is
        // shown only when the new_medicine_templates remote flag is on and the medicine has no
        // form.
        if (!OosFeatureChecker.isOosEnabled()) {
            if (ApplicationValues.remoteConfig.isEnabled("new_medicine_templates"))
                if (TextUtils.isEmpty(medicine.getMedicineForm()))
                    editNoteText.setVisibility(View.VISIBLE);
                else
                    editNoteText.setVisibility(View.GONE);
            else
                editNoteText.setVisibility(View.GONE);
        }
    }

    /**
     * The edit button and the menu icon share this handler; taps on any other view id do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.edit) {
            if (id == R.id.context_menu_icon) {
                // The toggle relies on menuOpen rather than asking the popup, which is why
                // onDismiss must reset the flag.
                if (!menuOpen) {
                    contextMenu.show();
                    menuOpen = true;
                } else {
                    contextMenu.dismiss();
                    menuOpen = false;
                }
            }
        } else if (OosFeatureChecker.isOosEnabled() && DoctorAppUtils.isInOutOfStockDepartment() && SummaryReviewActivity.isReviewActive) {
            // Offer the alternate brands together with their stock status
            List<String> items = new ArrayList<String>();
            // A new builder and adapter are created on each tap, so the dialog reflects whatever
            // alternateBrands holds at that moment.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(R.string.select_alternate);

            final CheckedArrayAdapter arrayAdapter = new CheckedArrayAdapter(this.context, android.R.layout.simple_list_item_single_choice);
            for (int i = 0; i < this.alternateBrands.size(); i++) {

                // Brands without a name or text are skipped; each kept brand becomes "name :
                // text".
                if (((OOSAlternateBrand) alternateBrands.get(i)).getMedicineName() != null && ((OOSAlternateBrand) alternateBrands.get(i)).getText() != null) {
                    String optionText = ((OOSAlternateBrand)alternateBrands.get(i)).getMedicineName() + " : " + ((OOSAlternateBrand)alternateBrands.get(i)).getText();

                    SpannableString spannableString = new SpannableString(optionText);
                    if(optionText.contains("Available")){
                        // The span starts at the first occurrence and covers 9 characters, the
                        // length of Available; Available is tested first, so Out of Stock is
                        // checked only when Available is absent.
                        spannableString.setSpan(new ForegroundColorSpan(android.graphics.Color.GREEN),optionText.indexOf("Available"),optionText.indexOf("Available") + 9,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else if(optionText.contains("Out of Stock")){
                        // 12 is the length of Out of Stock, so the span ends right after the
                        // phrase.
                        spannableString.setSpan(new ForegroundColorSpan(android.graphics.Color.RED),optionText.indexOf("Out of Stock"),optionText.indexOf("Out of Stock") + 12,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    items.add(optionText);
                }
            }
            arrayAdapter.addAll(items);
            // -1 leaves no option preselected; the choice listener receives both this holder and
            // the adapter.
            builder.setSingleChoiceItems(arrayAdapter, -1, new DrugPickListener(this,arrayAdapter));

            builder.setPositiveButton("Ok", new DismissDialogListener());
            builder.show();
        } else if (clickListener != null) {
            // getLayoutPosition gives the position as currently laid out; the listener is cast to
            // MedicineActivity, so any other implementation would throw ClassCastException here.
            int pos = this.getLayoutPosition();
            ((MedicineActivity) clickListener).onMedicineAction(pos, medicine);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the remove item is handled; returning false for any other id leaves that click
        // unconsumed.
        int id = item.getItemId();
        if (id == R.id.remove_rx) {
            String message = ApplicationValues.appContext.getString(R.string.delete_template_warning);
            String yes = ApplicationValues.appContext.getString(R.string.yes);
            String no = ApplicationValues.appContext.getString(R.string.no);
            // Removal waits for confirmation, and the row position is read inside onPositive, when
            // the user confirms, rather than when the menu item was tapped.
            DialogCallback dialogCallback = new DialogCallback() {
                @Override
                public void onPositive() {
                    if (actionListener != null) {
                        int pos = getLayoutPosition();
                        ((MedicineActivity) actionListener).removeMedicine(pos);
                    }
                    // After either answer, the popup is dismissed only when the out-of-stock
                    // feature is off.
                    if(!OosFeatureChecker.isOosEnabled())
                    contextMenu.dismiss();
                }

                @Override
                public void onNegative() {
                    if(!OosFeatureChecker.isOosEnabled())
                    contextMenu.dismiss();
                }
            };
            DialogHelper.showConfirmDialog(context, message, yes, no, dialogCallback);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Runs on any close of the popup, including outside taps, so menuOpen stays in step with what
     * is on screen.
     */
    @Override
    public void onDismiss(PopupMenu menu) {
        menuOpen = false;
    }
}
