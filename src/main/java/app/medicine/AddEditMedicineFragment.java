/*
 * Screen for adding or editing one prescribed medicine, which reports the filled-in RxMedicine to
 * a host activity that must implement OnMedicineSavedListener. A factory stores the medicine in
 * the arguments and, for the message variant, also in the static sourceMessage. onCreate reads the
 * arguments, and onViewCreated builds the form: it shows either a catalogue card (when a master
 * drug code is present) or manual entry fields, loads medicine forms from remote config and
 * prefills inputs from the medicine. forceFilter asks the activity-scoped MedicineViewModel for
 * names, and LiveData observers fill the name and composition adapters. Pressing done runs the
 * checks in onClick, writes the inputs into the same RxMedicine and passes it to the listener, or
 * passes null when a check fails.
 */
package app.medicine;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.RequestBuilder;
import com.quatevio.doctors.R;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.common.InputUtils;
import com.quatevio.doctors.csat.models.ApiResponseGeneric;
import com.quatevio.doctors.data.mdm.models.Composition;
import com.quatevio.doctors.data.mdm.models.MedicineCompositionResponseModel;
import com.quatevio.doctors.data.mdm.models.MedicineDataResponseModel;
import com.quatevio.doctors.data.mdm.models.MedicineName;
import com.quatevio.doctors.data.mdm.models.Response;
import com.quatevio.doctors.summary.activities.ui.addmedicine.model.Message;
import com.quatevio.doctors.summary.objects.RxMedicine;
import com.google.android.material.textfield.TextInputLayout;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.info.AnalyticsLogger;
import app.medicine.viewmodel.MedicineViewModel;
import app.prescription.adapters.CompositionAdapter;
import app.prescription.adapters.MedicineNameAdapter;
import app.repository.DataRepository;
import app.ui.AppToast;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Implements the click, item-selection and trace-field interfaces itself, so the done button, the
 * dosage and form spinners and the tracing agent all call back into this one object.
 */
@Instrumented
public class AddEditMedicineFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, TraceFieldInterface {

    /**
     * Visible for manual entry; onViewCreated hides it and shows medicineCardView instead when the
     * medicine carries a non-empty master drug code.
     */
    private LinearLayout manualEntryLayout;
    /**
     * Cleaned medicine name that findTemplateForName reads on an IO thread; it is assigned before
     * the template search is subscribed, so the background read sees the final value.
     */
    String searchTerm;
    /**
     * Obtained from the activity's ViewModelProvider, so the fragment shares one MedicineViewModel
     * with its activity.
     */
    private MedicineViewModel viewModel;
    private View medicineCardView;
    /**
     * Repository singleton; assigned at the start of onViewCreated, before the template search
     * that calls countMedicinesMatching on it.
     */
    private DataRepository dataManager;
    /**
     * Host activity set in onAttach and cleared in onDetach; onClick reports nothing while it is
     * null.
     */
    private OnMedicineSavedListener listener;
    /**
     * Medicine being added or edited. It comes from the arguments, or is created blank near the
     * end of onViewCreated when none was passed. onClick writes the inputs into this same object
     * and hands it to the listener, so fields written before a failed check stay on it.
     */
    private RxMedicine rxMedicine;
    /**
     * Static, so all instances share it: newInstance clears it and newInstanceFromMessage sets it.
     * While non-null, onClick takes name, generic name, form, strength and brand from this message
     * instead of from the inputs, and it is passed back to the listener with every save.
     */
    private static Message sourceMessage;
    /**
     * Value from the medicine form map for the form word found in the name; it selects the form
     * spinner during prefill and stays null when no word matched.
     */
    private String matchedMedicineName;
    /**
     * True once onCreate finds a medicine in the arguments; it decides whether form changes reset
     * the inputs or restore them from rxMedicine.
     */
    private boolean hasExistingMedicine = false;
    private TextInputLayout medicineNameLayout, genericNameLayout;
    AppCompatAutoCompleteTextView medicineNameInput;
    private AppCompatAutoCompleteTextView genericNameInput;
    private CompositionAdapter genericNameAdapter;
    private MedicineNameAdapter medicineNameAdapter;
    private AppCompatCheckBox beforeFoodCheckBox, afterFoodCheckBox;
    private AppCompatEditText instructionsInput;
    AppCompatEditText durationNumInput;
    AppCompatSpinner durationUnitSpinner;
    /**
     * Holds the template search subscription so onDestroyView can dispose it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Form spinner position chosen for a new medicine.
     */
    public static final int DEFAULT_INDEX=0;
    /**
     * Non-empty form keys read from remote config in onViewCreated; positions here match the form
     * spinner's positions, which onMedicineFormSelected relies on.
     */
    private final ArrayList<String> medicineForms = new ArrayList<>();
    private TextInputLayout customFormLayout;
    TextInputLayout customDosageLayout;
    private AppCompatEditText customFormInput, customDosageInput;
    private AppCompatSpinner dosageSpinner;
    /**
     * Stored dosage strings used once to restore the spinners: pendingDosage by the first
     * duration_spinner selection and savedDosage by the first dosage_spinner selection, each reset
     * to an empty string after use.
     */
    private String savedDosage, pendingDosage="";
    /**
     * -1 means no code; otherwise the numeric master drug code of sourceMessage. onClick writes it
     * into the index, so without a message code the index is saved empty.
     */
    private Integer masterDrugCodeIndex = -1;
    private AppCompatSpinner durationSpinner;
    /**
     * Raw list that collects every non-empty generic name from each composition response; nothing
     * in this class clears it, so names from earlier responses remain.
     */
    private final ArrayList compositionNames = new ArrayList();
    private AppCompatSpinner medicineFormSpinner;

    /**
     * Set through _nr_setTrace by the tracing instrumentation declared by TraceFieldInterface.
     */
    public Trace _nr_trace;

    /**
     * Called by the tracing instrumentation to hand this fragment its trace.
     */
    @Override
    public void _nr_setTrace(Trace trace) {
        this._nr_trace = trace;
    }

    /**
     * Creates {@link AddEditMedicineFragment} for the given medicine, or for a new one when it is null.
     */
    public static AddEditMedicineFragment newInstance(@Nullable RxMedicine rxMedicine) {
        AddEditMedicineFragment fragment = new AddEditMedicineFragment();
        // Clearing the static message keeps a message set for an earlier instance from steering
        // this one's save.
        sourceMessage = null;
        // With a null medicine no arguments are set, so onCreate leaves rxMedicine null and
        // onViewCreated starts a blank one with after-food ticked.
        if(rxMedicine != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("rxMedicine", rxMedicine);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Creates {@link AddEditMedicineFragment} with a medicine built from the given message.
     */
    public static AddEditMedicineFragment newInstanceFromMessage(@Nullable Message message) {
        AddEditMedicineFragment fragment = new AddEditMedicineFragment();
        // Set even when message is null, which then behaves like newInstance(null).
        sourceMessage = message;
        if(message != null) {
            Bundle bundle = new Bundle();
            RxMedicine rxMedicine = new RxMedicine();
            // Each null message field becomes an empty string, so the copy holds empty strings
            // rather than null; the master drug code fills both the index and the master drug
            // code.
            rxMedicine.setName(message.medicineName==null?"":message.medicineName);
            rxMedicine.setStrength(message.medicineStrength==null?"":message.medicineStrength);
            rxMedicine.setGenericName(message.medicineGenericName==null?"":message.medicineGenericName);
            rxMedicine.setIndex(message.masterDrugCode==null?"":message.masterDrugCode);
            rxMedicine.setBrandName(message.medicineBrandName==null?"":message.medicineBrandName);
            rxMedicine.setPackText(message.medicinePackDetailsDisplayText==null?"":message.medicinePackDetailsDisplayText);
            rxMedicine.setManufacturerName(message.medicineManufacurerName==null?"":message.medicineManufacurerName);
            // Only the first image is kept; the URL is empty when the list is null or empty, or
            // when its first entry is null.
            rxMedicine.setImgUrl(message.medicineImages==null||message.medicineImages.isEmpty()||message.medicineImages.get(0)==null?"":message.medicineImages.get(0));
            // A non-empty code here makes onViewCreated show the catalogue card instead of the
            // manual entry fields.
            rxMedicine.setMasterDrugCode(message.masterDrugCode==null?"":message.masterDrugCode);
            rxMedicine.setMedicineForm(message.medicineForm==null?"":message.medicineForm);
            bundle.putSerializable("rxMedicine", rxMedicine);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses the Activity overload; a host that does not implement OnMedicineSavedListener fails
        // at attach time with ClassCastException, before any click can need the listener.
        if (activity instanceof OnMedicineSavedListener) {
            listener = (OnMedicineSavedListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteraction");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the done button is handled; other ids match no case and do nothing.
        switch (view.getId()) {
            case R.id.done:
                if (listener != null) {
                    // -1 means no master drug code came from a message, so the index is saved
                    // empty; a message code of "123", parsed earlier to 123, is saved back as the
                    // string 123.
                    if (masterDrugCodeIndex == -1) {
                        rxMedicine.setIndex("");
                    } else {
                        rxMedicine.setIndex(masterDrugCodeIndex.toString());
                    }
                    // Strength and brand come from the message when there is one, are cleared for
                    // a manual medicine, and are left as stored for a catalogue medicine with a
                    // master drug code.
                    if(sourceMessage!=null) {
                        rxMedicine.setStrength(sourceMessage.medicineStrength==null?"":sourceMessage.medicineStrength);
                        rxMedicine.setBrandName(sourceMessage.brandName==null?"":sourceMessage.brandName);
                    }else if(!hasMasterDrugCode()) {
                        rxMedicine.setStrength("");
                        rxMedicine.setBrandName("");
                    }

                    // stays null when the input is not valid
                    RxMedicine savedMedicine = null;
                    // Each failed check sets an error and uses break validation to leave this
                    // block early, so control still reaches the listener call with savedMedicine
                    // null; the host therefore receives null for invalid input.
                    validation:
                    {
                        // Name: a message supplies it; a manual medicine requires the typed text;
                        // a catalogue medicine keeps its stored name and fails only when that name
                        // is null and the input is empty.
                        if(sourceMessage!=null) {
                            rxMedicine.setName(sourceMessage.medicineName==null?"":sourceMessage.medicineName);
                        }else if (!hasMasterDrugCode()) {
                            if (TextUtils.isEmpty(medicineNameInput.getText().toString())) {
                                medicineNameLayout.setErrorEnabled(true);
                                medicineNameLayout.setError("Medicine Name cannot be empty");
                                medicineNameInput.requestFocus();
                                break validation;
                            }
                            rxMedicine.setName(medicineNameInput.getText().toString());
                        } else if (rxMedicine.getName() == null && TextUtils.isEmpty(medicineNameInput.getText().toString())) {
                            medicineNameLayout.setErrorEnabled(true);
                            medicineNameLayout.setError("Medicine Name cannot be empty");
                            medicineNameInput.requestFocus();
                            break validation;
                        }

                        // Generic name follows the same three cases as the name; the manual check
                        // trims, so whitespace alone counts as empty, but the untrimmed text is
                        // what gets saved.
                        if(sourceMessage!=null) {
                            rxMedicine.setGenericName(sourceMessage.medicineGenericName==null?"":sourceMessage.medicineGenericName);
                        }else if (!hasMasterDrugCode()) {
                            if (TextUtils.isEmpty(genericNameInput.getText().toString().trim())) {
                                genericNameLayout.setErrorEnabled(true);
                                genericNameLayout.setError("Generic Name cannot be empty");
                                genericNameInput.requestFocus();
                                break validation;
                            }
                            rxMedicine.setGenericName(genericNameInput.getText().toString());
                        } else if (rxMedicine.getGenericName() == null && TextUtils.isEmpty(genericNameInput.getText().toString().trim())) {
                            genericNameLayout.setErrorEnabled(true);
                            genericNameLayout.setError("Generic Name cannot be empty");
                            genericNameInput.requestFocus();
                            break validation;
                        }

                        // Form: the message wins; otherwise a non-Custom choice for a manual
                        // medicine is saved directly, and a Custom choice requires the custom
                        // text. A catalogue medicine also saves its selected entry unless it is
                        // Custom.
                        if (sourceMessage != null)
                           rxMedicine.setMedicineForm((sourceMessage.medicineForm!=null)?sourceMessage.medicineForm:"");
                        else {
                            String selectedMedicineForm = medicineFormSpinner.getSelectedItem().toString();
                            if (!hasMasterDrugCode() && !selectedMedicineForm.equalsIgnoreCase("Custom")) {
                                rxMedicine.setMedicineForm(selectedMedicineForm);
                            } else {
                                if (selectedMedicineForm.equalsIgnoreCase("Custom")) {
                                    String customForm = customFormInput.getText().toString();
                                    if (TextUtils.isEmpty(customForm)) {
                                        customFormInput.setError("Cannot be empty");
                                        customFormInput.requestFocus();
                                        break validation;
                                    }
                                    rxMedicine.setMedicineForm(customForm);
                                } else {
                                    rxMedicine.setMedicineForm(selectedMedicineForm);
                                }
                            }
                        }

                        // With DOSAGE_NEW, durationSpinner holds dosage keys and dosageSpinner the
                        // values for the chosen key. The saved string joins them as key, colon,
                        // two spaces, value, e.g. K and V give "K:  V", the separator
                        // onViewCreated and onItemSelected split on.
                        if(DoctorAppUtils.isExperimentRunning("DOSAGE_NEW")) {
                            if (dosageSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom") || durationSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                                // A Custom key saves the custom text alone, without a key prefix.
                                if (durationSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                                    if (TextUtils.isEmpty(customDosageInput.getText().toString())) {
                                        customDosageLayout.setErrorEnabled(true);
                                        customDosageLayout.setError("cannot be empty");
                                        customDosageLayout.setVisibility(View.VISIBLE);
                                        customDosageLayout.requestFocus();
                                        break validation;
                                    }
                                    rxMedicine.setDosage(customDosageInput.getText().toString());
                                } else if (dosageSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                                    if (durationSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                                        if (TextUtils.isEmpty(customDosageInput.getText().toString())) {
                                            customDosageLayout.setErrorEnabled(true);
                                            customDosageLayout.setError("cannot be empty");
                                            customDosageLayout.setVisibility(View.VISIBLE);
                                            customDosageLayout.requestFocus();
                                            break validation;
                                        }
                                        rxMedicine.setDosage(customDosageInput.getText().toString());
                                    } else {
                                        if (TextUtils.isEmpty(customDosageInput.getText().toString())) {
                                            customDosageLayout.setErrorEnabled(true);
                                            customDosageLayout.setError("cannot be empty");
                                            customDosageLayout.setVisibility(View.VISIBLE);
                                            customDosageLayout.requestFocus();
                                            break validation;
                                        }
                                        rxMedicine.setDosage(durationSpinner.getSelectedItem().toString() + ":  " + customDosageInput.getText().toString());
                                    }
                                }
                            } else {
                                // Neither spinner is on Custom, so both spinner texts are joined
                                // with the separator.
                                rxMedicine.setDosage(durationSpinner.getSelectedItem().toString() + ":  " + dosageSpinner.getSelectedItem().toString());
                            }
                        }else {
                            // Without DOSAGE_NEW, durationSpinner alone holds the dosage labels; a
                            // Custom label saves the custom text, and any other label saves its
                            // own text.
                            if (durationSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                                if (TextUtils.isEmpty(customDosageInput.getText().toString())) {
                                    customDosageLayout.setErrorEnabled(true);
                                    customDosageLayout.setError("cannot be empty");
                                    customDosageLayout.requestFocus();
                                    break validation;
                                }
                                rxMedicine.setDosage(customDosageInput.getText().toString());
                            } else {
                                rxMedicine.setDosage(durationSpinner.getSelectedItem().toString());
                            }
                        }

                        // An empty duration shows an error without break validation; nothing else
                        // in the block runs after it, so savedMedicine still stays null and the
                        // listener gets null.
                        if (TextUtils.isEmpty(durationNumInput.getText().toString())) {
                            durationNumInput.setError("cannot be empty");
                            durationNumInput.requestFocus();
                        } else {
                            // InputUtils.toDays gives the limit for the selected unit,
                            // InputUtils.exceeds compares the typed number against it, and the
                            // toast names that limit with the unit.
                            int durationInDays = InputUtils.toDays(durationUnitSpinner.getSelectedItem().toString());
                            if (InputUtils.exceeds(durationNumInput.getText().toString(), durationInDays)) {
                                AppToast.showCenteredAsync("Duration cannot be greater than " + durationInDays + " " + durationUnitSpinner.getSelectedItem().toString());
                                break validation;
                            }

                            rxMedicine.setDurationNum(durationNumInput.getText().toString());
                            rxMedicine.setDurationUnit(durationUnitSpinner.getSelectedItem().toString());
                            rxMedicine.setInstructions(instructionsInput.getText().toString());

                            // updateBeforeAfterVisibility both shows or hides the food boxes for
                            // the saved form and reports whether they apply. For a meal-dependent
                            // form exactly one box must be ticked; both or neither shows a toast,
                            // and the listener receives null.
                            if (updateBeforeAfterVisibility(rxMedicine.getMedicineForm())) {
                                boolean isBefore = beforeFoodCheckBox.isChecked();
                                boolean isAfter = afterFoodCheckBox.isChecked();

                                if ((isAfter && isBefore)|| (!isAfter && !isBefore)) {
                                    AppToast.showCenteredAsync(ApplicationValues.appContext.getString(R.string.select_before_after_food));
                                    break validation;
                                } else {
                                    rxMedicine.setBefore(isBefore);
                                    rxMedicine.setAfter(isAfter);
                                    savedMedicine = rxMedicine;
                                }
                            } else {
                                // Other forms save neither flag, whatever the hidden boxes held.
                                rxMedicine.setBefore(false);
                                rxMedicine.setAfter(false);
                                savedMedicine = rxMedicine;
                            }
                        }
                    }

                    // Runs for both outcomes, handing over the mutated rxMedicine or null together
                    // with the static message.
                    listener.onMedicineSaved(savedMedicine, sourceMessage);
                }
                break;
        }
    }

    /**
     * Whether the medicine has a master drug code.
     */
    private boolean hasMasterDrugCode() {
        // Null and empty codes both count as absent; rxMedicine must be non-null, which
        // onViewCreated ensures before the done button can be clicked.
        return !(rxMedicine.getMasterDrugCode() == null || rxMedicine.getMasterDrugCode().isEmpty());
    }

    /**
     * Returns whether the before/after-food boxes apply to the given form and makes their
     * visibility match. A form qualifies when its upper-cased text contains any entry of the
     * meal_dependent_medicine_form array as a substring, so a hypothetical entry TAB would match
     * both Tab and Tablet. Array entries are compared as stored, not upper-cased. With rxMedicine
     * null no form qualifies.
     */
    private boolean updateBeforeAfterVisibility(String medicineForm) {
        boolean isBeforeAfterVisible = false;
        ArrayList<String> mealForms = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.meal_dependent_medicine_form)));

        if (rxMedicine != null) {
            for (int i = 0; i < mealForms.size(); i++) {

                if (medicineForm.toUpperCase().contains(mealForms.get(i))) {
                    isBeforeAfterVisible = true;
                    beforeFoodCheckBox.setVisibility(View.VISIBLE);
                    afterFoodCheckBox.setVisibility(View.VISIBLE);
                    // The toggle listeners are reinstalled here because the hidden branch below
                    // removes them.
                    beforeFoodCheckBox.setOnCheckedChangeListener(new PrimaryToggleListener(this));
                    afterFoodCheckBox.setOnCheckedChangeListener(new SecondaryToggleListener(this));
                    break;
                }
            }
        }

        if (!isBeforeAfterVisible) {
            // Listeners are removed before the boxes are unchecked, so the unchecking does not
            // reach the toggle listeners; then the boxes are hidden.
            beforeFoodCheckBox.setOnCheckedChangeListener(null);
            afterFoodCheckBox.setOnCheckedChangeListener(null);
            beforeFoodCheckBox.setChecked(false);
            afterFoodCheckBox.setChecked(false);
            beforeFoodCheckBox.setVisibility(View.GONE);
            afterFoodCheckBox.setVisibility(View.GONE);
        }
        return isBeforeAfterVisible;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Starts a trace for this screen; each enterMethod is matched by an exitMethod at the end
        // of its method.
        TraceMachine.startTracing("AddEditMedicineFragmentMDM");
        try {
            TraceMachine.enterMethod(null, "AddEditMedicineFragmentMDM#onCreate", null);
        }catch(NoSuchFieldError e){
            TraceMachine.enterMethod(null, "AddEditMedicineFragmentMDM#onCreate", null);
        }
        super.onCreate(savedInstanceState);
        // Only a medicine passed through the arguments marks the screen as editing; with none,
        // rxMedicine stays null until onViewCreated creates one.
        if (getArguments() != null && getArguments().containsKey("rxMedicine")) {
            rxMedicine = (RxMedicine) getArguments().getSerializable("rxMedicine");
            hasExistingMedicine = true;
        }
        TraceMachine.exitMethod();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            TraceMachine.enterMethod(null, "AddEditMedicineFragmentMDM#onCreateView", null);
        }catch(NoSuchFieldError e){
            TraceMachine.enterMethod(null, "AddEditMedicineFragmentMDM#onCreateView", null);
        }
        View view = inflater.inflate(R.layout.add_medicine_fragment_mdm, container, false);
        // Scoped to the activity, so the view model and its LiveData outlive this view.
        viewModel = new ViewModelProvider(requireActivity()).get(MedicineViewModel.class);

        // Observers use the view lifecycle owner, so they stop when the view is destroyed and are
        // registered again with each new view. Only SUCCESS responses are handled here; other
        // statuses are ignored.
        viewModel.getMedicineNameResponse().observe(getViewLifecycleOwner(), new Observer<ApiResponseGeneric>() {
            @Override
            public void onChanged(ApiResponseGeneric apiResponseGeneric) {
                switch(apiResponseGeneric.getStatus()) {
                    case SUCCESS:
                        try {
                            if ((apiResponseGeneric.getData() != null)) {
                                LogInstrumentation.d("AddEditMedicineFragmentMDM", "handleMedicineListResponse: ");
                                MedicineDataResponseModel medicineDataResponseModel = (MedicineDataResponseModel) apiResponseGeneric.getData();
                                List<MedicineName> medicineNameList = medicineDataResponseModel.getMedicineNames();
                                // A null list leaves the previous suggestions in place; the
                                // dropdown still opens unless suppressed.
                                if(medicineNameList != null) medicineNameAdapter.setItems(medicineNameList);

                                if(!dropDownSuppressed) {
                                    medicineNameInput.showDropDown();
                                }
                            }
                        }catch (Exception e){
                            // Cast or adapter failures are logged rather than thrown.
                            LogInstrumentation.d("AddEditMedicineFragmentMDM", "handleMedicineListResponse: "+ e);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        viewModel.getCompositionResponse().observe(getViewLifecycleOwner(), new Observer<ApiResponseGeneric>() {
            @Override
            public void onChanged(ApiResponseGeneric apiResponseGeneric) {
                switch(apiResponseGeneric.getStatus()) {
                    case SUCCESS:
                        try {
                            if ((apiResponseGeneric.getData() != null)) {
                                LogInstrumentation.d("AddEditMedicineFragmentMDM", "handleMedicineListResponse: ");
                                MedicineCompositionResponseModel medicineDataResponseModel = (MedicineCompositionResponseModel) apiResponseGeneric.getData();
                                List<Composition> compositionList = medicineDataResponseModel.getCompositions();

                                // Empty generic names are left out of compositionNames, but the
                                // adapter still receives the full list including them.
                                for (Composition composition : compositionList){
                                    if(!composition.getMedicineGenericName().isEmpty()){
                                        compositionNames.add(composition.getMedicineGenericName());
                                    }
                                }
                                genericNameAdapter.replaceItems(compositionList);

                            }
                        }catch (Exception e){
                            LogInstrumentation.d("AddEditMedicineFragmentMDM", "handleMedicineListResponse: "+ e);
                        }

                    // A successful response also reaches this log line, since its case has no
                    // break.
                    case LOADING:
                    case ERROR:
                        LogInstrumentation.d("AddEditMedicineFragmentMDM", "handleMedicineCompositionResponse: ");
                        break;
                }
            }
        });

        TraceMachine.exitMethod();
        return view;
    }

    /**
     * While false, every successful name response opens the suggestion dropdown; while true, only
     * the suggestion list is refreshed.
     */
    boolean dropDownSuppressed = false;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Assigned first because the template search later in this method reads it on a background
        // thread.
        dataManager=DataRepository.getInstance();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The cast assumes an AppCompatActivity host; any failure while setting up the toolbar is
        // printed and the screen continues without it. The up arrow leads to
        // onOptionsItemSelected.
        try {
            ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Add Medicine");
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        medicineNameInput = view.findViewById(R.id.medicine_name_input);
        medicineNameLayout = view.findViewById(R.id.medicine_name_input_textlayout);
        // Starts empty; the medicine name observer in onCreateView fills it.
        medicineNameAdapter = new MedicineNameAdapter(requireContext(), new ArrayList<>());
        medicineNameInput.setAdapter(medicineNameAdapter);
        // Attached before the prefill below, so the setText calls there also reach this watcher.
        medicineNameInput.addTextChangedListener(new MedicineSearchWatcher(this));

        genericNameInput = view.findViewById(R.id.medicine_generic_name_input);
        // Starts empty and is replaced wholesale by each composition response.
        genericNameAdapter = new CompositionAdapter(requireContext(), new ArrayList<>());
        genericNameInput.setThreshold(0);
        genericNameInput.setAdapter(genericNameAdapter);

        beforeFoodCheckBox = view.findViewById(R.id.before);
        afterFoodCheckBox = view.findViewById(R.id.after);
        // Installed here; updateBeforeAfterVisibility removes or reinstalls them as the form
        // changes.
        beforeFoodCheckBox.setOnCheckedChangeListener(new PrimaryToggleListener(this));
        afterFoodCheckBox.setOnCheckedChangeListener(new SecondaryToggleListener(this));

        AppCompatTextView addSave = view.findViewById(R.id.done);
        addSave.setOnClickListener(this);
        customDosageInput = view.findViewById(R.id.custom_dosage_input);
        customDosageLayout = view.findViewById(R.id.custom_dosage_input_layout);

        durationNumInput = view.findViewById(R.id.duration_num_input);
        durationUnitSpinner = view.findViewById(R.id.medicine_duration_unit_spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, DoctorAppUtils.durationUnits);
        durationUnitSpinner.setAdapter(adapter);

        instructionsInput = view.findViewById(R.id.instruction_input);
        durationSpinner = view.findViewById(R.id.duration_spinner);
        dosageSpinner = view.findViewById(R.id.dosage_spinner);

        // DOSAGE_NEW decides the spinner layout: with it, durationSpinner lists dosage keys and a
        // visible dosageSpinner lists the values for the chosen key; without it, durationSpinner
        // alone lists the flat dosage labels and dosageSpinner is hidden.
        if(DoctorAppUtils.isExperimentRunning("DOSAGE_NEW")) {
            dosageSpinner.setVisibility(View.VISIBLE);
            ArrayAdapter<String> durationAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, DoctorAppUtils.getDosageKeys());
            durationSpinner.setAdapter(durationAdapter);
            dosageSpinner.setOnItemSelectedListener(this);
        }
        else {
            ArrayAdapter<String> durationAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, DoctorAppUtils.dosageLabels);
            durationSpinner.setAdapter(durationAdapter);
            dosageSpinner.setVisibility(View.GONE);
        }
        // onItemSelected dispatches on the view id, so one listener serves both dosage spinners.
        durationSpinner.setOnItemSelectedListener(this);
        genericNameInput.setOnItemSelectedListener(this);
        medicineFormSpinner = view.findViewById(R.id.medicine_form_spinner);
        // An AdapterView keeps a single item-selected listener, so the ProcedureSpinnerListener
        // set later in this method replaces this one.
        medicineFormSpinner.setOnItemSelectedListener(this);
        customFormLayout = view.findViewById(R.id.custom_medicine_form_input_layout);
        customFormInput = view.findViewById(R.id.custom_medicine_form_input);
        genericNameLayout = view.findViewById(R.id.medicine_generic_name_input_TIL);
        manualEntryLayout = view.findViewById(R.id.manualMedicineEntryLL);
        // Manual entry is the default; the block below switches to the card for a medicine with a
        // master drug code.
        manualEntryLayout.setVisibility(View.VISIBLE);
        medicineCardView = view.findViewById(R.id.medicineCardItem);

        // The card shows the catalogue details in place of the manual fields, with an edit icon
        // whose clicks go to EditMedicineClickListener.
        if(rxMedicine !=null && rxMedicine.getMasterDrugCode()!=null && !rxMedicine.getMasterDrugCode().isEmpty()){
            manualEntryLayout.setVisibility(View.GONE);
            medicineCardView.setVisibility(View.VISIBLE);

            TextView tvMedicineName = medicineCardView.findViewById(R.id.tvMedicineName);
            TextView tvManufacturerName = medicineCardView.findViewById(R.id.tvMedicineManufacturerName);
            TextView tvGenericName = medicineCardView.findViewById(R.id.tvMedicineGenericName);
            TextView tvBrandName = medicineCardView.findViewById(R.id.tvMedicineBrandName);
            TextView tvPackText = medicineCardView.findViewById(R.id.tvMedicinePackText);
            AppCompatImageView ivEdit = medicineCardView.findViewById(R.id.ivEditMedicine);
            ImageView ivMedicineImage = medicineCardView.findViewById(R.id.ivMedicineImage);

            // A medicine opened from a message also passes through here, since its factory stores
            // it in the arguments.
            if(hasExistingMedicine && rxMedicine!=null) {
                tvMedicineName.setText(rxMedicine.getName()==null?"":rxMedicine.getName());
                tvManufacturerName.setText(rxMedicine.getManufacturerName()==null?"":rxMedicine.getManufacturerName());
                tvGenericName.setText(rxMedicine.getGenericName()==null?"":rxMedicine.getGenericName());
                tvBrandName.setText(rxMedicine.getBrandName()==null?"":rxMedicine.getBrandName());
                tvPackText.setText(rxMedicine.getPackText()==null?"":rxMedicine.getPackText());

                // Glide loads the stored image URL into the card, with a placeholder while loading
                // and center cropping.
                RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide
                        .with(this)
                        .load(rxMedicine.getImgUrl());
                requestBuilder.apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.placeholder_img).centerCrop());
                requestBuilder.into(ivMedicineImage);

            } else if (!hasExistingMedicine && sourceMessage!=null) {
                tvMedicineName.setText(sourceMessage.medicineName==null?"":sourceMessage.medicineName);
                tvManufacturerName.setText(sourceMessage.medicineManufacurerName==null?"":sourceMessage.medicineManufacurerName);
                tvGenericName.setText(sourceMessage.medicineGenericName==null?"":sourceMessage.medicineGenericName);
                tvBrandName.setText(sourceMessage.medicineBrandName==null?"":sourceMessage.medicineBrandName);
                tvPackText.setText(sourceMessage.medicinePackDetailsDisplayText==null?"":sourceMessage.medicinePackDetailsDisplayText);


                RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide
                        .with(this)
                        .load(sourceMessage.medicineImages.get(0));
                requestBuilder.apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.placeholder_img).centerCrop());
                requestBuilder.into(ivMedicineImage);
            }

            ivEdit.setVisibility(View.VISIBLE);
            ivEdit.setOnClickListener(new EditMedicineClickListener(this));

        }

        // Forms come from the COMMON_EXPERIMENTS remote config value, a JSON object whose
        // MEDICINE_FORMS field is itself a JSON string holding a forms array of objects with
        // doc_count and key. For example, a MEDICINE_FORMS string of
        // {"forms":[{"doc_count":3,"key":"Syrup"}]} yields the single form Syrup.
        Response[] allMedicineForms = new Response[0];
        try {
            JSONObject jsonObject = new JSONObject(ApplicationValues.remoteConfig.getString("COMMON_EXPERIMENTS"));
            String medicineFormJsonString = jsonObject.getString("MEDICINE_FORMS");
            JSONObject medicineFormObject = new JSONObject(medicineFormJsonString);
            JSONArray formArray = medicineFormObject.getJSONArray("forms");
            allMedicineForms = new Response[formArray.length()];
            for (int i = 0; i < formArray.length(); i++) {
                JSONObject obj = formArray.getJSONObject(i);
                allMedicineForms[i] = new Response(obj.getInt("doc_count"), obj.getString("key"));
            }
        } catch (Exception e) {
            // Any parse failure is logged and leaves no forms, so the form spinner gets no adapter
            // and forceFilter sends no requests.
            AppAnalyticsEvents.logException(e);
            allMedicineForms = new Response[0];
        }

        medicineForms.clear();

        for (Response form : allMedicineForms) {
            // Entries with an empty key are skipped, so positions here can differ from those in
            // the config array.
            if (!form.getKey().isEmpty()) {
                medicineForms.add(form.getKey());
            }
        }

        if (!medicineForms.isEmpty()) {
            ArrayAdapter<String> medicineFormAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, medicineForms);
            medicineFormAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            medicineFormSpinner.setAdapter(medicineFormAdapter);

            // An edited medicine selects its stored form by case-insensitive match, using the
            // list's own spelling for indexOf, so a stored tablet finds a listed Tablet. An
            // unknown form selects the last entry and puts the stored text into the custom form
            // field.
            if (hasExistingMedicine) {
                String rxMedFormKey = rxMedicine.getMedicineForm();
                boolean isFound = false;
                for (String medFormKey : medicineForms) {
                    if (medFormKey.equalsIgnoreCase(rxMedFormKey)) {
                        isFound = true;
                        rxMedFormKey = medFormKey;
                        break;
                    }
                }
                if (isFound) {
                    medicineFormSpinner.setSelection(medicineForms.indexOf(rxMedFormKey));
                } else {
                    medicineFormSpinner.setSelection((medicineForms.size()) - 1);
                    customFormInput.setText(rxMedicine.getMedicineForm());
                }
            } else {
                medicineFormSpinner.setSelection(DEFAULT_INDEX);
            }
        }

        // Only a message supplies the numeric code later saved as the index; it is parsed as a
        // decimal integer.
        if(sourceMessage !=null && sourceMessage.masterDrugCode != null){
            masterDrugCodeIndex = Integer.parseInt(sourceMessage.masterDrugCode);
        }

        // These watchers and spinner listeners are attached before the prefill below, so the
        // setText and setSelection calls there reach them.
        customDosageInput.addTextChangedListener(new SecondErrorClearWatcher(this));

        durationNumInput.addTextChangedListener(new SecondDurationWatcher(this));
        durationUnitSpinner.setOnItemSelectedListener(new SecondDurationSpinnerListener(this));
        // Replaces this fragment as the form spinner's listener.
        medicineFormSpinner.setOnItemSelectedListener(new ProcedureSpinnerListener(this));
        AnalyticsLogger.logEvent("Add_EDIT_MEDICINE_PAGE", "Medicine add edit page", null);

        // There are three prefill paths: no medicine starts a blank one with after-food ticked; a
        // medicine with a stored form restores its inputs; a medicine without a form derives a
        // form and a search term from its name.
        if (rxMedicine == null) {
            rxMedicine = new RxMedicine();
            afterFoodCheckBox.setChecked(true);
        } else if (!TextUtils.isEmpty(rxMedicine.getMedicineForm())) {

            medicineNameInput.setText(rxMedicine.getName());
            genericNameInput.setText(rxMedicine.getGenericName());


            // pendingDosage keeps the stored string for onItemSelected, which restores the value
            // half once durationSpinner reports its selection.
            if(DoctorAppUtils.isExperimentRunning("DOSAGE_NEW")) {
                durationSpinner.setVisibility(View.VISIBLE);
                final ArrayList<String> dosageLabel = new ArrayList<>(Arrays.asList(DoctorAppUtils.getDosageKeys()));
                final ArrayList<String> dosage = new ArrayList<>(Arrays.asList(DoctorAppUtils.getDosageValues(0)));
                pendingDosage = rxMedicine.getDosage();
                // The stored dosage is split on colon plus two spaces, the separator onClick
                // writes. A key prefix selects that key; a string found among the values of key 0
                // selects key 0; anything else non-empty selects the last key, which
                // onItemSelected treats as custom. E.g. "K:  V" selects K, while a bare "V" listed
                // under key 0 selects key 0.
                String[] str = rxMedicine.getDosage().split(":  ");

                int index = dosageLabel.indexOf(str[0]);
                if(index!=-1) {
                    durationSpinner.setSelection(dosageLabel.indexOf(str[0]));
                }else if(dosage.indexOf(str[0])!=-1){
                    durationSpinner.setSelection(0);
                }else {
                    if(!str[0].isEmpty()) durationSpinner.setSelection(DoctorAppUtils.getDosageKeys().length -1);
                    else durationSpinner.setSelection(0);
                }
            }else {
                final ArrayList<String> dosageLabel = new ArrayList<>(Arrays.asList(DoctorAppUtils.dosageLabels));
                pendingDosage = rxMedicine.getDosage();
                // In the old layout a stored label is selected directly; any other dosage selects
                // position 9, which onItemSelected treats as the custom entry and fills from
                // pendingDosage.
                String[] str = rxMedicine.getDosage().split(":  ");
                int index = dosageLabel.indexOf(str[0]);
                if (index != -1) {
                    durationSpinner.setSelection(dosageLabel.indexOf(str[0]));
                    durationSpinner.setVisibility(View.VISIBLE);
                } else {
                    durationSpinner.setVisibility(View.VISIBLE);
                    durationSpinner.setSelection(9);
                }
            }
            // savedDosage lets the first dosage_spinner selection fill the custom field from the
            // stored value.
            savedDosage = rxMedicine.getDosage();
            durationNumInput.setText(rxMedicine.getDurationNum());

            // Only Weeks and Months move the unit spinner, to positions 1 and 2; any other unit
            // keeps the default selection.
            if (rxMedicine.getDurationUnit().equalsIgnoreCase("Weeks")) {
                durationUnitSpinner.setSelection(1);
            } else if (rxMedicine.getDurationUnit().equalsIgnoreCase("Months")) {
                durationUnitSpinner.setSelection(2);
            }

            instructionsInput.setText(rxMedicine.getInstructions());

            // With a meal-dependent form the stored flags are restored; if both were stored true,
            // only after-food is ticked here.
            if (updateBeforeAfterVisibility(rxMedicine.getMedicineForm())) {
                if (rxMedicine.getAfter() && rxMedicine.getBefore()) {
                    afterFoodCheckBox.setChecked(true);
                } else {
                    beforeFoodCheckBox.setChecked(rxMedicine.getBefore());
                    afterFoodCheckBox.setChecked(rxMedicine.getAfter());
                }

            }
        } else {
            if(!TextUtils.isEmpty(rxMedicine.getName())) {
                String input = rxMedicine.getName();
                input = input.toUpperCase();
                // The name is upper-cased, every non-letter becomes a space, and one-letter words
                // are dropped. For example "Zinc C Tab" becomes "ZINC TAB". Runs of spaces are
                // one separator, so "Dolo-650 Forte" gives "DOLO FORTE".
                input = input.replaceAll("[^A-Z]", " ");
                ArrayList<String> inputWordList = new ArrayList<>(Arrays.asList(input.trim().split(" +")));
                for (int i = inputWordList.size() - 1; i >= 0; i--) {
                    String str = inputWordList.get(i);
                    if (str.length() == 1) {
                        inputWordList.remove(str);
                    }
                }
                StringBuilder str = new StringBuilder();
                for (String st : inputWordList) {
                    str.append(st).append(" ");
                }
                input = str.toString().trim();
                // separating form
                inputWordList = new ArrayList<>(Arrays.asList(input.split(" ")));
                HashMap<String, String> medicineFormMap = DoctorAppUtils.buildMedicineFormMap();
                ArrayList<String> formKey = new ArrayList<>(medicineFormMap.keySet());
                Collections.sort(formKey, new LengthComparator());
                Collections.reverse(formKey);
                boolean flag = false;
                for (String key : formKey) {
                    for (int i = 0; i < inputWordList.size(); i++) {
                        String medForm = inputWordList.get(i);
                        if (medForm.equalsIgnoreCase(key)) {
                            matchedMedicineName = medicineFormMap.get(key);
                            inputWordList.remove(medForm);
                            flag = true;
                            str = new StringBuilder();
                            for (String s : inputWordList) {
                                str.append(s).append(" ");
                            }
                            input = str.toString().trim();
                            break;
                        }
                    }
                    if (flag) {
                        break;
                    }
                }
                // separating stop words
                inputWordList = new ArrayList<>(Arrays.asList(input.split(" ")));
                ArrayList<String> stopWords = DoctorAppUtils.getStopWords();

                for (String stopWord : stopWords) {
                    while (inputWordList.contains(stopWord)) {
                        inputWordList.remove(stopWord);
                    }
                }
                str = new StringBuilder();
                for (String s : inputWordList) {
                    str.append(s).append(" ");
                }
                input = str.toString().trim();
                searchTerm = input;
                // findTemplateForName runs on an IO thread and its result arrives on the main
                // thread in SecondTextObserver; the observer is kept in disposables so that
                // leaving the view stops delivery.
                io.reactivex.Single templateSearch = io.reactivex.Single.create(emitter -> {
                    findTemplateForName(this, emitter);
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io());
                SecondTextObserver templateObserver = new SecondTextObserver(this);
                templateSearch.subscribe(templateObserver);
                disposables.add(templateObserver);
            }
            // Any exception from here on is logged, and the remaining prefill steps are skipped.
            try {
                genericNameInput.setText(rxMedicine.getGenericName());
                ArrayList<String> dosageLabel = new ArrayList<>(Arrays.asList(DoctorAppUtils.dosageLabels));
                // The whole stored dosage is looked up among the flat labels; when it is absent,
                // the custom field shows it in full.
                int index = dosageLabel.indexOf(rxMedicine.getDosage());
                if (index != -1) {
                    durationSpinner.setSelection(index);
                    durationSpinner.setVisibility(View.VISIBLE);
                    customDosageLayout.setVisibility(View.GONE);
                    customDosageInput.setText(rxMedicine.getDosage());
                } else {
                    customDosageLayout.setVisibility(View.VISIBLE);
                    customDosageInput.setText(rxMedicine.getDosage());
                    durationSpinner.setVisibility(View.VISIBLE);
                }

                durationNumInput.setText(rxMedicine.getDurationNum());
                if (rxMedicine.getDurationUnit().equalsIgnoreCase("Weeks")) {
                    durationUnitSpinner.setSelection(1);
                } else if (rxMedicine.getDurationUnit().equalsIgnoreCase("Months")) {
                    durationUnitSpinner.setSelection(2);
                }

                // matchedMedicineName was set synchronously above, so the form derived from the
                // name is available here even though the template search may still be running.
                medicineFormSpinner.setSelection(medicineForms.indexOf(matchedMedicineName));
                instructionsInput.setText(rxMedicine.getInstructions());
                beforeFoodCheckBox.setChecked(rxMedicine.getBefore());
                afterFoodCheckBox.setChecked(rxMedicine.getAfter());
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
            }
        }


    }


    /**
     * Runs on the IO thread from the template search. Starting from the cleaned searchTerm, it
     * counts stored medicines matching it and, while none match and more than one word remains,
     * drops the last word. E.g. "DOLO FORTE XR" tries "DOLO FORTE", then "DOLO", and stops there.
     * The emitter gets the first name with matches, or an error when none matched or the term was
     * empty.
     */
    public static void findTemplateForName(AddEditMedicineFragment fragment, io.reactivex.SingleEmitter emitter) {
        String name = null;
        if(!(TextUtils.isEmpty(fragment.searchTerm))) {
            name = fragment.searchTerm;
            long templateCount = fragment.dataManager.countMedicinesMatching(name);
            while (templateCount == 0 && name.split(" ").length > 1) {
                name = name.substring(0, name.lastIndexOf(" "));
                templateCount = fragment.dataManager.countMedicinesMatching(name);
            }

            if (templateCount > 0) {
                emitter.onSuccess(name);
            } else {
                emitter.onError(new Throwable("No Template Found"));
            }
        }else {
            emitter.onError(new Throwable("No Template Found"));
        }
    }

    @Override
    public void onDestroyView() {
        // clear disposes the held subscriptions but, unlike dispose, leaves the container usable,
        // since this final field serves every view the fragment creates.
        super.onDestroyView();
        if (null != disposables && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    @Override
    public void onDetach() {
        // Dropping the listener makes onClick skip the callback after detaching.
        super.onDetach();
        listener = null;
    }

    @Override
    public void onItemSelected(final AdapterView<?> adapterView, View view, final int i, long l) {

        // durationSpinner is the primary dosage picker in both layouts; these branches show or
        // hide the custom field and, right after prefill, restore the stored dosage once.
        switch (adapterView.getId()) {
            case R.id.duration_spinner:
                if(DoctorAppUtils.isExperimentRunning("DOSAGE_NEW")) {
                    // The value list depends on the chosen key, so the dosage spinner's adapter is
                    // rebuilt on every key change.
                    ArrayAdapter<String> dosageAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, DoctorAppUtils.getDosageValues(i));
                    dosageSpinner.setAdapter(dosageAdapter);
                    // The last key is the custom one; the custom field shows the whole pending
                    // string, key prefix included.
                    if (i == DoctorAppUtils.getDosageKeys().length - 1) {
                        // Custom dosage load
                        customDosageLayout.setVisibility(View.VISIBLE);
                        if (pendingDosage.length() > 0) {
                            customDosageInput.setText(pendingDosage);
                        } else {
                            customDosageInput.setText("");
                        }
                        customDosageInput.requestFocus();
                    } else {
                        if (pendingDosage.length() > 0) {
                            // The value part after the separator is matched by substring against
                            // the key's values; e.g. pending "K:  V" selects the first value
                            // containing V. No match selects the last value and shows the text in
                            // the custom field.
                            String[] str = pendingDosage.split(":  ");
                            String s = "";
                            if (str.length > 1) {
                                s = str[1];
                            } else {
                                s = str[0];
                            }
                            String loadDosage[] = DoctorAppUtils.getDosageValues(i);
                            int index = -1;
                            for (int iter = 0; iter < loadDosage.length; iter++) {
                                if (loadDosage[iter].contains(s)) {
                                    index = iter;
                                    break;
                                }
                            }
                            if (index != -1) {
                                dosageSpinner.setSelection(index);
                            } else {
                                dosageSpinner.setSelection(DoctorAppUtils.getDosageValues(i).length-1);
                                customDosageLayout.setVisibility(View.VISIBLE);
                                if (str.length > 1) {
                                    customDosageInput.setText(str[1]);
                                } else {
                                    customDosageInput.setText(str[0]);
                                }
                            }
                        } else {

                            // With nothing pending, a normal key hides and clears the custom field
                            // and its error.
                            customDosageLayout.setError(null);
                            customDosageLayout.setErrorEnabled(false);
                            customDosageInput.setText("");
                            customDosageLayout.setVisibility(View.GONE);
                        }
                    }
                    // Cleared so that only the first selection after prefill restores the stored
                    // dosage; later user choices start clean.
                    pendingDosage="";
                }else {
                    // Position 9 is the custom entry in the flat label list, as prefill assumes
                    // when it selects 9 for an unknown dosage.
                    if (i == 9) {
                        // Custom dosage load
                        customDosageLayout.setVisibility(View.VISIBLE);
                        if (pendingDosage.length() > 0) {
                            customDosageInput.setText(pendingDosage);
                        } else {
                            customDosageInput.setText("");
                        }
                        customDosageInput.requestFocus();
                    } else {
                        customDosageLayout.setError(null);
                        customDosageLayout.setErrorEnabled(false);
                        customDosageInput.setText("");
                        customDosageLayout.setVisibility(View.GONE);
                    }
                    pendingDosage = "";
                }
                break;
            case R.id.medicine_form_spinner:
                int medicineFormIndex = i;
                onMedicineFormSelected(medicineFormIndex);
                break;
            case R.id.dosage_spinner:
                // The last value of the current key is the custom one; its field is filled once
                // from savedDosage, taking the part after the separator when there is one.
                if (i == (DoctorAppUtils.getDosageValues(durationSpinner.getSelectedItemPosition()).length - 1)) {
                    // Custom dosage load
                    customDosageLayout.setVisibility(View.VISIBLE);

                    if (savedDosage.length() > 0) {
                        String[] str = savedDosage.split(":  ");
                        if (str.length == 1) {
                            customDosageInput.setText(str[0]);
                        } else if (str.length > 1) {
                            customDosageInput.setText(str[1]);
                        }
                    } else {
                        customDosageInput.setText("");
                    }
                    customDosageInput.requestFocus();
                } else {
                    customDosageLayout.setError(null);
                    customDosageLayout.setErrorEnabled(false);
                    customDosageInput.setText("");
                    customDosageLayout.setVisibility(View.GONE);
                }
                // Cleared so that later custom choices start with an empty field.
                savedDosage = "";
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Checking the before-food box clears the after-food box; unchecking changes nothing.
     */
    public static void uncheckAfter(AddEditMedicineFragment fragment, boolean isChecked) {
        if (fragment.afterFoodCheckBox.isChecked() && isChecked)
            fragment.afterFoodCheckBox.setChecked(false);
    }

    /**
     * Same rule as uncheckAfter, for the before-food box.
     */
    public static void uncheckBefore(AddEditMedicineFragment fragment, boolean isChecked) {
        if (fragment.beforeFoodCheckBox.isChecked() && isChecked)
            fragment.beforeFoodCheckBox.setChecked(false);
    }

    /**
     * Asks the MDM search for the medicine names of the selected form that match the typed name
     * (three characters or more); the answer fills the name suggestions.
     */
    void forceFilter() {
        Object form = medicineFormSpinner.getSelectedItem();
        String name = medicineNameInput.getText().toString().trim();
        // No request goes out while the form spinner has no selected item, as when no forms
        // loaded, or while the trimmed name has fewer than three characters.
        if (form != null && name.length() > 2) {
            viewModel.fetchMedicineNames(form.toString(), name);
        }
    }

    /**
     * Reacts to a form selection: it shows the food boxes with after-food ticked for a
     * meal-dependent form and shows the custom form field only for Custom. It then either clears
     * the generic name for a new medicine or restores the edited medicine's fields.
     */
    void onMedicineFormSelected(final int i) {
        String selectedMedicineForm = "";
        // With one form or none, an empty form is checked instead of the selected entry.
        if (medicineForms.size() > 1)
            selectedMedicineForm = medicineForms.get(i);
        if (updateBeforeAfterVisibility(selectedMedicineForm)) {
            afterFoodCheckBox.setChecked(true);
        }

        if(medicineFormSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")){
            customFormLayout.setVisibility(View.VISIBLE);
            customFormInput.requestFocus();
        }else {
            // INVISIBLE hides the field but keeps its space in the layout; its text is cleared as
            // well.
            customFormLayout.setVisibility(View.INVISIBLE);
            customFormInput.setText("");
        }

        if (!hasExistingMedicine) {
            genericNameInput.setText("");
            medicineNameInput.requestFocus();
        } else {
            // For an edited medicine, each form change puts back the stored name, generic name,
            // duration and food flags, replacing anything typed since; with neither flag stored,
            // the boxes stay as set above.
            genericNameInput.setText(rxMedicine.getGenericName());
            medicineNameInput.setText(rxMedicine.getName());
            durationNumInput.setText(rxMedicine.getDurationNum());
            if (rxMedicine.getBefore()) {
                beforeFoodCheckBox.setChecked(true);
                afterFoodCheckBox.setChecked(false);
            } else if (rxMedicine.getAfter()) {
                afterFoodCheckBox.setChecked(true);
                beforeFoodCheckBox.setChecked(false);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Implemented by the host activity, as onAttach requires; the message argument receives the
     * static sourceMessage, which is null unless the fragment was built from a message.
     */
    public interface OnMedicineSavedListener {
        /**
         * On medicine saving
         *
         * @param rxMedicine the saved medicine, or null when the input was not valid.
         */
        void onMedicineSaved(RxMedicine rxMedicine,Message messageFromCognitive);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the whole host activity rather than popping only this
        // fragment.
        if (item.getItemId() == android.R.id.home) {
            requireActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
