/*
 * Feeds a RecyclerView of prescribed medicines whose first row is an "Add Medicine" button and
 * whose other rows are an edit form or a done card. editedPositions holds the positions shown as
 * forms: replaceMedicine flips one and rebinds it, and getItemViewType reads it. onBindViewHolder
 * copies a medicine into the form's inputs, mapping duration unit and dosage text onto spinner
 * choices. setMedicines must be called before the list is laid out, as it sets both the list and
 * the set. isEditComplete uses a remote-config flag to decide whether completeness means no open
 * forms or every medicine having a non-empty medicine form.
 */
package app.prescription.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.summary.objects.RxMedicine;

import app.summary.holders.AddElementViewHolder;
import app.summary.holders.RxMedicineViewHolder;
import app.summary.holders.RxTemplateEditViewHolder;

import java.util.ArrayList;
import java.util.HashSet;

public final class MedicineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Positions are stored as decimal strings such as "2", and a member row shows the edit form; the
   * set is emptied whenever a new list is set.
   */
  private HashSet<String> editedPositions;
  private ArrayList<RxMedicine> medicines;
  private MedicineListener listener;
  private MedicineAddListener addListener;
  private Context mContext;

  public void setMedicines(ArrayList<RxMedicine> medicines) {
    this.medicines = medicines;
    this.editedPositions = new HashSet<>();
  }

  public MedicineAdapter(Context context) {
    this.mContext = context;
  }

  public void setAddListener(MedicineAddListener addListener) {
    this.addListener = addListener;
  }

  /**
   * Takes whichever entry the HashSet iterates first, or the second when that one is "0"; it needs
   * a non-empty set, and at least two entries when "0" comes first.
   */
  public int nextEditPosition() {
    ArrayList<String> list = new ArrayList<>(editedPositions);
    int nextEditPosition = Integer.parseInt(list.get(0));
    if (nextEditPosition == 0) {
      nextEditPosition = Integer.parseInt(list.get(1));
    }
    return nextEditPosition;
  }

  public boolean isEditComplete() {
    if (ApplicationValues.remoteConfig.getBoolean("new_medicine_templates")) {
      // A null or empty list, or one holding only the add row (size 1), counts as complete;
      // otherwise every medicine after position 0 needs a form, so [add, form "Tab", form ""] is
      // incomplete.
      return medicines != null && medicines.size() > 0 ? medicines.size() == 1 ? true : nameFormComplete() : true;
    } else {
      return editedPositions.size() == 0;
    }
  }

  private boolean nameFormComplete() {
    boolean nameFormFlag = true;
    // Starts at 1 so the add row's entry is never checked, and stops at the first empty form.
    for (int i = 1; i < medicines.size(); i++) {
      RxMedicine medicine = medicines.get(i);
      if (TextUtils.isEmpty(medicine.getMedicineForm())) {
        nameFormFlag = false;
        break;
      }
    }
    return nameFormFlag;
  }


  /**
   * Replaces the medicine at pos and toggles its edit state.
   */
  public void replaceMedicine(int pos, RxMedicine rxTemplate) {
    medicines.remove(pos);
    medicines.add(pos, rxTemplate);
    // A row in the set leaves its form and any other row opens one; notifyItemChanged makes the
    // RecyclerView re-read the view type and rebind just that row.
    if (editedPositions.contains(String.valueOf(pos)))
      editedPositions.remove(String.valueOf(pos));
    else
      editedPositions.add(String.valueOf(pos));
    notifyItemChanged(pos);
  }

  @Override
  public int getItemCount() {
    return medicines.size();
  }

  @Override
  public int getItemViewType(final int position) {
    if (position == 0) { // medicine add
      return 0;
    } else {
      boolean editMode = editedPositions.contains(String.valueOf(position));
      return (editMode) ? 1 : 2;
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (position > -1 && position < medicines.size()) {
      switch (getItemViewType(position)) {
        case 0: // medicine add
          AddElementViewHolder addElementViewHolder = (AddElementViewHolder) holder;
          addElementViewHolder.titleView.setText("Add Medicine");
          addElementViewHolder.setMedicineCallback(listener);
          break;
        case 1: // medicine changing state
          RxTemplateEditViewHolder cvHolder = (RxTemplateEditViewHolder) holder;
          RxMedicine rxTemplate = medicines.get(position);
          cvHolder.medicine = rxTemplate;
          // With a form, the name input shows form and name joined by a space, so "Tab" and
          // "Paracetamol" give "Tab Paracetamol".
          if (!TextUtils.isEmpty(rxTemplate.getMedicineForm())) {
            cvHolder.nameInput.setText(cvHolder.medicine.getMedicineForm() + " " + cvHolder.medicine.getName());
          } else {
            cvHolder.nameInput.setText(cvHolder.medicine.getName());
          }
          cvHolder.strengthInput.setText(cvHolder.medicine.getStrength());
          cvHolder.genericNameInput.setText(cvHolder.medicine.getGenericName());

          if (TextUtils.isEmpty(cvHolder.medicine.getDurationNum())) {
            cvHolder.durationInput.setText("");
          } else {
            cvHolder.durationInput.setText(cvHolder.medicine.getDurationNum());
          }

          if (TextUtils.isEmpty(cvHolder.medicine.getDurationUnit())) {
            // none selected
            cvHolder.durationUnitSpinner.setSelection(0);
          } else {
            // Units match case-insensitively. Any other unit selects the first option.
            if (cvHolder.medicine.getDurationUnit().equalsIgnoreCase("Weeks")) {
              cvHolder.durationUnitSpinner.setSelection(1);
            } else if (cvHolder.medicine.getDurationUnit().equalsIgnoreCase("Months")) {
              cvHolder.durationUnitSpinner.setSelection(2);
            } else if (cvHolder.medicine.getDurationUnit().equalsIgnoreCase("Years")) {
              cvHolder.durationUnitSpinner.setSelection(3);
            } else {
              cvHolder.durationUnitSpinner.setSelection(0);
            }
          }
          if (TextUtils.isEmpty(cvHolder.medicine.getDosage())) {
            cvHolder.customDosageInput.setVisibility(View.GONE);
            cvHolder.dosageSpinner.setVisibility(View.VISIBLE);
            cvHolder.dosageSpinner.setSelection(0);
          } else {
            int dosageIndex = 0;
            // Compares the dosage with the first nine options, ignoring case, and ends at 9 when
            // none match. Indexes 0 to 7 select that spinner entry and hide the custom input,
            // while 8 or 9 take the custom branch that shows the stored text. This needs
            // dosageOptions to hold at least nine entries.
            for (; dosageIndex < 9; dosageIndex++) {
              if (RxTemplateEditViewHolder.dosageOptions[dosageIndex].equalsIgnoreCase(cvHolder.medicine.getDosage())) {
                break;
              }
            }
            // the last option and unknown values are shown as custom dosage
            if (dosageIndex < 8) {
              cvHolder.dosageSpinner.setSelection(dosageIndex);
              cvHolder.dosageSpinner.setVisibility(View.VISIBLE);
              cvHolder.customDosageInput.setVisibility(View.GONE);
            } else {
              cvHolder.dosageSpinner.setSelection(RxTemplateEditViewHolder.dosageOptions.length - 1);
              cvHolder.customDosageInput.setText(cvHolder.medicine.getDosage());
              cvHolder.customDosageInput.setVisibility(View.VISIBLE);
              cvHolder.dosageSpinner.setVisibility(View.VISIBLE);
            }
          }
          cvHolder.durationUnitSpinner.getWidth();
          cvHolder.instructionInput.setText(cvHolder.medicine.getInstructions());
          // Check boxes are set from the stored flags on every bind, so a recycled form never
          // shows another medicine's choices.
          cvHolder.beforeCheck.setChecked(cvHolder.medicine.getBefore());
          cvHolder.afterCheck.setChecked(cvHolder.medicine.getAfter());
          break;
        case 2: // template is complete and can enter medicine table elements
          holder = (RxMedicineViewHolder) holder;
          RxMedicine medicine = medicines.get(position);
          ((RxMedicineViewHolder) holder).bind(medicine);
          break;
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    RxMedicineViewHolder rxMedicineViewHolder;
    RxTemplateEditViewHolder rxTemplateEditViewHolder;
    View view;
    switch (viewType) {
      case 0: // medicine add
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_element, parent, false);
        viewHolder = new AddElementViewHolder(view);
        break;
      case 1: // it is for edit templat form
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_medicine_card, parent, false);
        String[] dosageOptions =
                RxTemplateEditViewHolder.dosageOptions;
        // The form holder gets the context passed to the adapter's constructor, and both holders
        // get the listeners current at creation, so setListener and setAddListener must come
        // first.
        rxTemplateEditViewHolder = new RxTemplateEditViewHolder(mContext, view, listener, addListener);
        viewHolder = rxTemplateEditViewHolder;
        break;
      case 2: // template is complete and can enter medicine table elements
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_medicine_done_card, parent, false);
        rxMedicineViewHolder = new RxMedicineViewHolder(view, listener, addListener);
        viewHolder = rxMedicineViewHolder;
        break;
    }
    return viewHolder;
  }

  public void setListener(MedicineListener listener) {
    this.listener = listener;
  }

  public interface MedicineListener {

  }

  public interface MedicineAddListener {

  }

}
