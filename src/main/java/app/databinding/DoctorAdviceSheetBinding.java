/*
 * Abstract data-binding holder for the doctor advice sheet. A subclass looks up the layout's views
 * and passes the list and three buttons to the constructor, which stores them as final fields for
 * the sheet's code to read.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Typed holder for the doctor advice sheet: the advice rows and the summarize, back and close
 * buttons.
 */
public abstract class DoctorAdviceSheetBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView adviceList;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button summarizeButton;

  protected DoctorAdviceSheetBinding(Object _bindingComponent, View _root, RecyclerView adviceList,
      Button backButton, Button closeButton, Button summarizeButton) {
    // The 0 is the number of observable fields this binding watches, so the sheet binds no
    // observable data.
    super(_bindingComponent, _root, 0);
    this.adviceList = adviceList;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.summarizeButton = summarizeButton;
  }
}
