/*
 * A bottom sheet offering up to three choices for a summary (ignore, save or update) that forwards
 * the tapped one to an OptionListener. The listener is the parent fragment or, if there is none,
 * the host context. Two optional boolean arguments shape the sheet: "update" decides whether the
 * update choice is shown and which texts the save button and message carry, and "isFromConsult"
 * picks the title. Every click dismisses the sheet after its callback.
 */
package prescription.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.quatevio.doctors.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SummaryOptionDialog extends BottomSheetDialogFragment implements View.OnClickListener {
  public static final int DEFAULT_VALUE = 0;
  /**
   * Public and true by default, so the update button stays visible unless onCreate finds an
   * "update" argument of false. It is read only in onViewCreated, so changing it after the view
   * exists has no effect on the shown sheet.
   */
  public boolean updateFlag = true;
  private OptionListener listener;
  private AppCompatTextView updateButton, saveButton, summaryOptionText, summaryOptionTitle;
  private boolean isFromConsult = true;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Fragment parentFragment = getParentFragment();
    if (parentFragment != null) {
      // Whichever host is chosen must implement OptionListener, or this cast throws
      // ClassCastException.
      listener = (OptionListener) parentFragment;
    } else {
      listener = (OptionListener) context;
    }

  }

  @Override
  public void onClick(View view) {

    switch (view.getId()) {
      case R.id.ignore:
        if (listener != null) {
          listener.onIgnore();
        }
        break;
      case R.id.save:
        if (listener != null) {
          listener.onSave();
        }
        break;
      case R.id.update:
        if (listener != null) {
          listener.onUpdate();
        }
        break;
    }

    // Runs for every click, including an id that matches no case.
    dismiss();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null && getArguments().containsKey("update")) {
      updateFlag = getArguments().getBoolean("update");
    }
    if (getArguments() != null && getArguments().containsKey("isFromConsult")) {
      isFromConsult = getArguments().getBoolean("isFromConsult");
    }

  }

  @Nullable
  @Override
  public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
    LayoutInflater customInflater = LayoutInflater.from(inflater.getContext());
    return customInflater.inflate(R.layout.layout_option_save_summary, container, false);
  }

  @Override
  public void onDetach() {
    // Cleared so a click after detach calls nothing.
    listener = null;
    super.onDetach();
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    updateButton = view.findViewById(R.id.update);
    updateButton.setOnClickListener(this);

    saveButton = view.findViewById(R.id.save);
    saveButton.setOnClickListener(this);

    final AppCompatTextView ignoreButton = view.findViewById(R.id.ignore);
    ignoreButton.setOnClickListener(this);
    summaryOptionText = view.findViewById(R.id.summary_option_text);
    summaryOptionTitle = view.findViewById(R.id.summary_option_title);
    // Without update the button is hidden and the message asks only about saving. With it, the
    // save button reads "Save As New" next to the update option.
    if(!updateFlag){
      updateButton.setVisibility(View.GONE);
      summaryOptionText.setText("Do you want to save the summary for future use?");
    } else {
      // Using this code for default Update V/S Create New
      saveButton.setText("Save As New");
      summaryOptionText.setText("We can see that you have used an existing summary. "
          + "Do you want to save it with new name or update?");
    }
    // Both arguments default to true when absent, so a bare dialog shows the update choice and the
    // consult title.
    if(isFromConsult){
      summaryOptionTitle.setText("Prescription Sent to Patient");
    }else {
      summaryOptionTitle.setText("Save Summary");
    }
  }

  public interface OptionListener {
    void onUpdate();

    void onSave();

    void onIgnore();
  }
}
