/*
 * Abstract base binding that holds typed references to the prescription screen's widgets. A
 * subclass finds each view and passes all twenty-five to the constructor, which stores them
 * unchanged. It declares no variables and no abstract methods, so no data expression fills these
 * views. Whatever uses this binding sets text, images and child rows through the public fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Typed holder for activity_view_prescription: the doctor header and footer, the patient, the
 * diagnosis and notes, and the medicine, lab and surgery lists with their titles.
 */
public abstract class ActivityViewPrescriptionBinding extends ViewDataBinding {
  @NonNull
  public final TextView diagnosis;

  @NonNull
  public final AppCompatTextView diagnosisAdditionalComments;

  /**
   * Footer counterpart of txtDoctorName. The two are separate views, so the name has to be set on
   * both.
   */
  @NonNull
  public final TextView doctorNameFoot;

  @NonNull
  public final TextView doctorRegistrationNumber;

  @NonNull
  public final ImageView doctorSignature;

  @NonNull
  public final TextView doctorSpeciality;

  /**
   * Footer counterpart of doctorSpeciality, and likewise set separately.
   */
  @NonNull
  public final TextView doctorSpecialityFoot;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * A plain LinearLayout rather than a list widget. Rows are added as child views, so old children
   * must be removed before the list is filled again.
   */
  @NonNull
  public final LinearLayout labsList;

  /**
   * A plain container like labsList: medicine rows go in as child views.
   */
  @NonNull
  public final LinearLayout medicineList;

  @NonNull
  public final TextView patientAgeSex;

  @NonNull
  public final TextView patientName;

  @NonNull
  public final TextView rxDate;

  /**
   * A plain container like labsList: surgery rows go in as child views.
   */
  @NonNull
  public final LinearLayout surgeryList;

  @NonNull
  public final Toolbar toolbarViewPrescription;

  @NonNull
  public final TextView txtDoctorName;

  /**
   * Title of labsList, and a separate view from it, so hiding an empty section means hiding both
   * the title and the container.
   */
  @NonNull
  public final AppCompatTextView txtLabsTitle;

  @NonNull
  public final AppCompatTextView txtMedicinesTitle;

  @NonNull
  public final AppCompatTextView txtPresDrAdvice;

  @NonNull
  public final AppCompatTextView txtPresDrAdviceTitle;

  @NonNull
  public final AppCompatTextView txtPresFollowUp;

  @NonNull
  public final AppCompatTextView txtPresFollowUpTitle;

  @NonNull
  public final AppCompatTextView txtSummaryDescMore;

  @NonNull
  public final AppCompatTextView txtSummaryDescription;

  @NonNull
  public final AppCompatTextView txtSurgeryTitle;

  /**
   * Parameters follow the fields in alphabetical order. Many neighbouring parameters share a type,
   * so a call that swaps two of them still compiles and fills the wrong fields.
   */
  protected ActivityViewPrescriptionBinding(Object _bindingComponent, View _root,
      TextView diagnosis, AppCompatTextView diagnosisAdditionalComments, TextView doctorNameFoot,
      TextView doctorRegistrationNumber, ImageView doctorSignature, TextView doctorSpeciality,
      TextView doctorSpecialityFoot, LinearLayout footerLayout, LinearLayout labsList,
      LinearLayout medicineList, TextView patientAgeSex, TextView patientName, TextView rxDate,
      LinearLayout surgeryList, Toolbar toolbarViewPrescription, TextView txtDoctorName,
      AppCompatTextView txtLabsTitle, AppCompatTextView txtMedicinesTitle,
      AppCompatTextView txtPresDrAdvice, AppCompatTextView txtPresDrAdviceTitle,
      AppCompatTextView txtPresFollowUp, AppCompatTextView txtPresFollowUpTitle,
      AppCompatTextView txtSummaryDescMore, AppCompatTextView txtSummaryDescription,
      AppCompatTextView txtSurgeryTitle) {
    // Nothing in this layout is observed for changes.
    super(_bindingComponent, _root, 0);
    this.diagnosis = diagnosis;
    this.diagnosisAdditionalComments = diagnosisAdditionalComments;
    this.doctorNameFoot = doctorNameFoot;
    this.doctorRegistrationNumber = doctorRegistrationNumber;
    this.doctorSignature = doctorSignature;
    this.doctorSpeciality = doctorSpeciality;
    this.doctorSpecialityFoot = doctorSpecialityFoot;
    this.footerLayout = footerLayout;
    this.labsList = labsList;
    this.medicineList = medicineList;
    this.patientAgeSex = patientAgeSex;
    this.patientName = patientName;
    this.rxDate = rxDate;
    this.surgeryList = surgeryList;
    this.toolbarViewPrescription = toolbarViewPrescription;
    this.txtDoctorName = txtDoctorName;
    this.txtLabsTitle = txtLabsTitle;
    this.txtMedicinesTitle = txtMedicinesTitle;
    this.txtPresDrAdvice = txtPresDrAdvice;
    this.txtPresDrAdviceTitle = txtPresDrAdviceTitle;
    this.txtPresFollowUp = txtPresFollowUp;
    this.txtPresFollowUpTitle = txtPresFollowUpTitle;
    this.txtSummaryDescMore = txtSummaryDescMore;
    this.txtSummaryDescription = txtSummaryDescription;
    this.txtSurgeryTitle = txtSurgeryTitle;
  }
}
