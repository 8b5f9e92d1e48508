/*
 * Bottom sheet fragment that shows the how_it_works_fragment layout fully expanded and tells its
 * host when it is dismissed. onAttach chooses the listener, onCreateDialog installs
 * BottomSheetShowListener, and onDismiss notifies the listener. onDetach clears the listener, so
 * no callback reaches a host the fragment has left.
 */
package app.ui.howitworks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quatevio.doctors.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class HowItWorksSheet extends BottomSheetDialogFragment {
  public static final int DEFAULT_STATE;

  static {
    DEFAULT_STATE = 0;
  }

  /**
   * Host callback chosen in onAttach; it is null before attach and after onDetach.
   */
  private DismissListener listener;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);

    // A parent fragment takes precedence; only a top-level sheet reports to its host context.
    Fragment parentFragment = getParentFragment();
    if (parentFragment != null) {
      // The cast throws ClassCastException at attach time if the chosen host does not implement
      // DismissListener.
      listener = (DismissListener) parentFragment;
    } else {
      listener = (DismissListener) context;
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
    dialog.setOnShowListener(new BottomSheetShowListener());
    return dialog;
  }

  @Nullable
  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.how_it_works_fragment, container, false);
  }

  @Override
  public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public final void onDetach() {
    listener = null;
    super.onDetach();
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    // The null check covers a dismissal that arrives after onDetach has cleared the listener.
    if (listener != null) {
      listener.onSheetDismissed();
    }
  }


  /**
   * Implemented by whichever host onAttach selects; onSheetDismissed runs after the superclass has
   * handled the dismissal.
   */
  public interface DismissListener {
    void onSheetDismissed();
  }
}
