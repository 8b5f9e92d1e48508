/*
 * A bottom sheet that asks for a summary name, prefilled from an optional "label" argument, and
 * reports the outcome to whoever shows it. The listener is the parent fragment when there is one,
 * otherwise the host context, and it is cleared again on detach. Save with an empty name shows an
 * inline error and keeps the sheet open; any other click dismisses it after the callback.
 */
package prescription.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.quatevio.doctors.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SaveSummaryDialog extends BottomSheetDialogFragment implements View.OnClickListener {
  public static final int DEFAULT_FLAG = 0;

  private SaveSummaryListener listener;

  private AppCompatEditText nameField;
  private String label;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Fragment parentFragment = getParentFragment();
    if (parentFragment != null) {
      // Whichever host is chosen must implement SaveSummaryListener, or this cast throws
      // ClassCastException while the dialog attaches.
      listener = (SaveSummaryListener) parentFragment;
    } else {
      listener = (SaveSummaryListener) context;
    }

  }

  @Override
  public void onClick(final View v) {

    switch (v.getId()) {
      case R.id.save:
        // Returning here skips dismiss so the user can correct the name. A name made only of
        // spaces is not empty and passes.
        if (nameField.getText().toString().isEmpty()) {
          nameField.setError("Please give a summary name");
          return;
        }
        if (listener != null) {
          listener.onSaveLabel(nameField.getText().toString());
        }
        break;
      case R.id.cancel:
        if (listener != null) {
          listener.onCancel();
        }
        break;
    }

    dismiss();

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null && getArguments().containsKey("label")) {
      label = getArguments().getString("label");
    }

  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    LayoutInflater customInflater = LayoutInflater.from(inflater.getContext());
    return customInflater.inflate(R.layout.paper_save_summary, container, false);
  }

  @Override
  public void onDetach() {
    // Cleared so that a click arriving after detach reaches no callback.
    listener = null;
    super.onDetach();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    nameField = view.findViewById(R.id.name);
    // An empty or missing label leaves the field blank.
    if (TextUtils.isEmpty(label)) {
      nameField.setText("");
    } else {
      nameField.setText(label);
    }

    AppCompatTextView saveButton = view.findViewById(R.id.save);
    saveButton.setOnClickListener(this);

    AppCompatTextView cancelButton = view.findViewById(R.id.cancel);
    cancelButton.setOnClickListener(this);

  }

  public interface SaveSummaryListener {
    void onSaveLabel(String summaryText);

    void onCancel();
  }
}
