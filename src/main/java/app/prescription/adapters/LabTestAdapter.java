/*
 * Feeds a RecyclerView of lab tests whose first row is an "Add Lab Test" button and whose other
 * rows are an edit form or a done card. editedPositions, a set of toggled positions, is read
 * through the editMode flag: with editMode off a toggled row is a form, and with it on a toggled
 * row is done. addTest and replaceTest toggle positions, while nextEditPosition and isEditComplete
 * read the set. Holders get the listeners when they are created, so the setters must be called
 * first.
 */
package app.prescription.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.objects.RxLabTest;

import app.summary.holders.AddElementViewHolder;
import app.summary.holders.LabTestEditViewHolder;
import app.summary.holders.LabTestViewHolder;

import java.util.ArrayList;
import java.util.HashSet;

public final class LabTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private ArrayList<RxLabTest> labTests;
  /**
   * Positions are stored as decimal strings such as "3" and follow list indexes, so they name rows
   * by place, not by test.
   */
  private HashSet<String> editedPositions = new HashSet<>();
  private LabTestListener listener;
  private LabTestAddListener adviceAdapter;

  private boolean editMode;

  public void setEditMode(final boolean editMode) {
    this.editMode = editMode;
  }

  public void setAdviceAdapter(LabTestAddListener labtestAdapter) {
    this.adviceAdapter = labtestAdapter;
  }

  public void setLabTests(ArrayList<RxLabTest> labTests) {
    this.labTests = labTests;
  }

  /**
   * In editMode it scans from 1, past the add row, for the first untoggled row, which is the first
   * open form, and returns -1 when all are toggled. Otherwise it takes whichever entry the HashSet
   * iterates first, or the second when that one is "0"; this needs a non-empty set, and two
   * entries when "0" comes first.
   */
  public int nextEditPosition() {
    int nextEditPosition = -1;
    if (editMode) {
      for (int i = 1; i < labTests.size(); i++) {
        if (!editedPositions.contains(String.valueOf(i))) {
          nextEditPosition = i;
          break;
        }
      }
    } else {
      ArrayList<String> list = new ArrayList<>(editedPositions);
      nextEditPosition = Integer.parseInt(list.get(0));
      if (nextEditPosition == 0) {
        nextEditPosition = Integer.parseInt(list.get(1));
      }
    }
    return nextEditPosition;
  }

  /**
   * In editMode every row but the add row must be toggled, so [add, A, B] needs two entries;
   * otherwise no row may be toggled.
   */
  public boolean isEditComplete() {
    if (editMode) {
      return editedPositions.size() == labTests.size() - 1;
    } else {
      return editedPositions.size() == 0;
    }
  }

  /**
   * Marks the new last index, so a size of 3 becomes 4 and "3" is added; the new test opens as a
   * form when editMode is off and shows as done when it is on.
   */
  public void addTest(RxLabTest rxLabTest) {
    labTests.add(rxLabTest);
    editedPositions.add(String.valueOf(labTests.size() - 1));
    super.notifyDataSetChanged();
  }

  /**
   * Swaps the test without toggling, so the row keeps its form or done state.
   */
  public void updateTest(int pos, RxLabTest rxLabTest) {
    labTests.set(pos, rxLabTest);
    super.notifyItemChanged(pos);
  }

  /**
   * Replaces in place and flips the row's toggle, so its view type switches between form and done
   * on the refresh.
   */
  public void replaceTest(int pos, RxLabTest labTest) {
    labTests.remove(pos);
    labTests.add(pos, labTest);
    if (editedPositions.contains(String.valueOf(pos)))
      editedPositions.remove(String.valueOf(pos));
    else
      editedPositions.add(String.valueOf(pos));
    super.notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return labTests.size();
  }

  @Override
  public int getItemViewType(final int position) {
    if (position == 0) { // lab test add
      return 0;
    } else {
      boolean edited = editedPositions.contains(String.valueOf(position));
      // the meaning of a toggled position is inverted in edit mode
      if (edited) {
        return (editMode) ? 2 : 1;
      } else {
        return (editMode) ? 1 : 2;
      }
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (position > -1 && position < labTests.size()) {
      switch (getItemViewType(position)) {
        case 0: // lab test add
          AddElementViewHolder addElementViewHolder = (AddElementViewHolder) holder;
          addElementViewHolder.titleView.setText("Add Lab Test");
          addElementViewHolder.setLabTestCallback(listener);
          break;
        case 1: // lab test edit form
          LabTestEditViewHolder cvHolder = (LabTestEditViewHolder) holder;
          // Inputs are filled straight from the test, overwriting any text left from a recycled
          // row.
          RxLabTest labTest = labTests.get(position);
          cvHolder.labTest = labTest;
          cvHolder.nameInput.setText(labTest.getName());
          cvHolder.instructionInput.setText(cvHolder.labTest.getInstruction());
          break;
        case 2: // lab test selected
          RxLabTest rxLabTest = labTests.get(position);
          LabTestViewHolder dateHolder = (LabTestViewHolder) holder;
          dateHolder.bind(rxLabTest);
          break;
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    View view;
    LabTestEditViewHolder editViewHolder;
    switch (viewType) {
      case 0:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_element, parent, false);
        viewHolder = new AddElementViewHolder(view);
        break;
      case 1: // lab test edit form
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_lab_test_card, parent, false);
        // The holder is also the click, menu-item and dismiss listener, so the popup menu, done
        // button, remove icon and name field all report to it.
        Context context = view.getContext();

        editViewHolder = new LabTestEditViewHolder(view);
        editViewHolder.callback = listener;
        editViewHolder.removeCallback = adviceAdapter;
        editViewHolder.nameInput = view.findViewById(R.id.name);
        AppCompatImageView removeIcon = view.findViewById(R.id.context_menu_icon); // anchor of the context menu
        editViewHolder.menu = new PopupMenu(context, removeIcon, 0);
        editViewHolder.menu.getMenuInflater().inflate(R.menu.context_menu_for_rx_template, editViewHolder.menu.getMenu());
        editViewHolder.menu.setOnMenuItemClickListener(editViewHolder);
        editViewHolder.menu.setOnDismissListener(editViewHolder);
        removeIcon.setOnClickListener(editViewHolder);
        editViewHolder.instructionInput = view.findViewById(R.id.instructions);
        AppCompatTextView doneButton = view.findViewById(R.id.done);
        doneButton.setOnClickListener(editViewHolder);
        editViewHolder.nameInput.setOnClickListener(editViewHolder);
        viewHolder = editViewHolder;
        break;
      case 2: // lab test done
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_lab_test_done_card, parent, false);
        LabTestViewHolder lbHolder = new LabTestViewHolder(view, listener, adviceAdapter);
        viewHolder = lbHolder;
        break;
    }
    return viewHolder;
  }

  public void setListener(LabTestListener listener) {
    this.listener = listener;
  }

  public interface LabTestListener {

  }

  public interface LabTestAddListener {

  }

}
