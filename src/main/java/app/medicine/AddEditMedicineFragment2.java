/*
 * Edits one prescribed medicine in a form and hands the result to the hosting activity. onCreate
 * reads an optional RxMedicine from the arguments. onViewCreated binds the views, wires the
 * listeners and a debounced name search, and then does one of three things: starts blank, fills
 * the fields from a medicine that already has a form, or parses the medicine's name to guess its
 * form and a searchable name prefix. onItemSelected shows or hides the custom-entry fields and
 * restores a saved dosage through previousDosage and pendingDosage, each of which is used once and
 * then cleared. onClick validates field by field and passes either the filled medicine or null to
 * MedicineEditListener, while background lookups run on the IO scheduler, report on the main
 * thread and are held in disposables until the view is destroyed.
 */
package app.medicine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import app.prescription.adapters.StringAdapter;
import com.quatevio.doctors.R;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.common.InputUtils;
import com.quatevio.doctors.data.model.MedicineTemplate;
import com.quatevio.doctors.summary.objects.RxMedicine;
import com.google.android.material.textfield.TextInputLayout;
import com.newrelic.agent.android.tracing.TraceMachine;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import app.repository.DataRepository;
import app.ui.AppToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for the done button and as the item-selected listener for the dosage,
 * duration, strength and form spinners; both callbacks dispatch on the view id. The duration-unit
 * spinner is the exception and has its own listener.
 */
public class AddEditMedicineFragment2 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Assigned in onViewCreated. The static helpers below reach it through the fragment, so they
     * can only run after the view has been created.
     */
    DataRepository repository;

    AppCompatAutoCompleteTextView medicineNameInput;
    TextInputLayout medicineNameLayout;
    private AppCompatEditText customDosageInput;
    TextInputLayout customDosageLayout;
    AppCompatEditText durationNumInput;
    AppCompatSpinner durationUnitSpinner;
    AppCompatEditText genericNameInput;
    private AppCompatEditText instructionInput;
    /**
     * Holds DoctorAppUtils.dosageLabels when the DOSAGE_NEW experiment is off and the dosage keys
     * when it is on. dosageSpinner then lists the values for the selected key, and it is visible
     * only in the experiment.
     */
    private AppCompatSpinner durationSpinner;
    private AppCompatSpinner dosageSpinner;
    AppCompatSpinner strengthSpinner;
    AppCompatEditText strengthCustomInput;
    AppCompatSpinner medicineFormSpinner;

    private AppCompatEditText customMedicineFormInput;
    private TextInputLayout customMedicineFormLayout;
    private MedicineEditListener listener;
    /**
     * Created empty in onViewCreated and set as the drop-down source of the medicine name field.
     */
    StringAdapter nameSuggestionAdapter;
    private AppCompatCheckBox beforeFoodCheckBox;
    private AppCompatCheckBox afterFoodCheckBox;

    /**
     * Stays null until onCreate finds a "rxMedicine" argument or onViewCreated creates a blank
     * one. onClick writes every validated field into this same object before handing it to the
     * listener.
     */
    RxMedicine medicine;
    /**
     * The upper-cased, cleaned-up medicine name built in onViewCreated. findTemplateByPrefix
     * shortens a copy of it word by word; the field itself is not changed there.
     */
    String searchTerms;

    /**
     * Position of the dosage key whose value list restoreDosageSelection searches for a free-text
     * dosage.
     */
    public static final int INDEX_NONE = 0;

    /**
     * Unchecks the after-food box only when the incoming state is true and the box is currently
     * checked. Called with the new state of the before-food box, this keeps the two boxes from
     * both being ticked.
     */
    public static void uncheckAfterFood(AddEditMedicineFragment2 aemf2, boolean isChecked) {
        if (aemf2.afterFoodCheckBox.isChecked() && isChecked)
            aemf2.afterFoodCheckBox.setChecked(false);
    }

    /**
     * Returns true and shows both food checkboxes only when medicine is non-null and the
     * upper-cased form appears in the meal_dependent_medicine_form array. Otherwise it hides and
     * clears them and returns false. onClick relies on the return value to decide whether a
     * before/after choice is required. medicineForm must be non-null because it is upper-cased
     * before the lookup.
     */
    private boolean setupMealOptions(String medicineForm) {
        ArrayList<String> mealOptions = new ArrayList<String>(Arrays
                .asList(getActivity().getResources().getStringArray(R.array.meal_dependent_medicine_form)));
        if (medicine != null && mealOptions.contains(medicineForm.toUpperCase())) {
            beforeFoodCheckBox.setVisibility(View.VISIBLE);
            afterFoodCheckBox.setVisibility(View.VISIBLE);
            // Fresh listener instances are attached every time the options are shown, because the
            // hiding branch detaches them.
            beforeFoodCheckBox.setOnCheckedChangeListener(new MedicineCheckListener(this));

            afterFoodCheckBox.setOnCheckedChangeListener(new DurationCheckListener(this));
            return true;
        } else {
            // The listeners are detached before the boxes are unchecked, so resetting them fires
            // no check-change callbacks.
            beforeFoodCheckBox.setOnCheckedChangeListener(null);
            afterFoodCheckBox.setOnCheckedChangeListener(null);
            beforeFoodCheckBox.setChecked(false);
            afterFoodCheckBox.setChecked(false);
            beforeFoodCheckBox.setVisibility(View.GONE);
            afterFoodCheckBox.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Dosage text saved from the medicine being edited. The dosage_spinner branch of
     * onItemSelected uses it once to refill the custom field and then sets it to "".
     */
    private String pendingDosage;
    /**
     * Built when the fragment is constructed, so ApplicationValues.appContext must already be set.
     * onItemSelected indexes it by the form spinner position, which assumes the spinner lists the
     * same entries in the same order.
     */
    private ArrayList<String> medicineForms = new ArrayList<String>(Arrays
            .asList(ApplicationValues.appContext.getResources().getStringArray(R.array.medicine_forms)));

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement MedicineEditListener; any other activity makes
        // attachment fail with ClassCastException.
        if (activity instanceof MedicineEditListener) {
            listener = (MedicineEditListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteraction");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched here rather than earlier because every repository lookup below starts from this
        // method or from callbacks it registers.
        repository = DataRepository.getInstance();
        medicineNameInput = view.findViewById(R.id.medicine_name_input);
        medicineNameLayout = view.findViewById(R.id.medicine_name_input_textlayout);
        // The name field takes its suggestions from this adapter, which is empty at this point.
        nameSuggestionAdapter = new StringAdapter(getContext(), new ArrayList<>());
        medicineNameInput.setAdapter(nameSuggestionAdapter);
        beforeFoodCheckBox = view.findViewById(R.id.before);
        afterFoodCheckBox = view.findViewById(R.id.after);
        // The food listeners are attached before it is known whether the form needs them;
        // setupMealOptions later detaches or re-attaches them.
        beforeFoodCheckBox.setOnCheckedChangeListener(new MedicineCheckListener(this));
        afterFoodCheckBox.setOnCheckedChangeListener(new DurationCheckListener(this));
        AppCompatTextView done = view.findViewById(R.id.done);
        done.setOnClickListener(this);
        customDosageInput = view.findViewById(R.id.custom_dosage_input);
        customDosageLayout = view.findViewById(R.id.custom_dosage_input_layout);
        durationNumInput = view.findViewById(R.id.duration_num_input);

        durationUnitSpinner = view.findViewById(R.id.medicine_duration_unit_spinner);
        // Spinner positions follow DoctorAppUtils.durationUnits. The restore code selects position
        // 1 for "Weeks" and position 2 for "Months", and leaves any other unit at position 0.
        ArrayAdapter<String> durationAdapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                        DoctorAppUtils.durationUnits);

        durationUnitSpinner.setAdapter(durationAdapter);
        instructionInput = view.findViewById(R.id.instruction_input);
        durationSpinner = view.findViewById(R.id.duration_spinner);
        dosageSpinner = view.findViewById(R.id.dosage_spinner);
        // With the experiment off, one spinner of flat labels holds the whole dosage and the
        // second spinner stays hidden. With it on, durationSpinner picks a key and dosageSpinner
        // picks a value, and onClick later joins them as "key:  value".
        if (!DoctorAppUtils.isExperimentRunning("DOSAGE_NEW")) {
            ArrayAdapter<String> dosageAdapter =
                    new ArrayAdapter<>(requireActivity(),
                            android.R.layout.simple_spinner_dropdown_item, DoctorAppUtils.dosageLabels);

            durationSpinner.setAdapter(dosageAdapter);
            dosageSpinner.setVisibility(View.GONE);
        } else {
            dosageSpinner.setVisibility(View.VISIBLE);
            final ArrayAdapter<String> dosageAdapter = new ArrayAdapter<>(
                    requireActivity(),
                    android.R.layout.simple_spinner_dropdown_item,
                    DoctorAppUtils.getDosageKeys()
            );
            // Only the key list is set here. The value list for dosageSpinner is built in
            // onItemSelected each time a key is selected.
            durationSpinner.setAdapter(dosageAdapter);
            dosageSpinner.setOnItemSelectedListener(this);

        }
        durationSpinner.setOnItemSelectedListener(this);
        genericNameInput = view.findViewById(R.id.medicine_generic_name_input);
        strengthSpinner = view.findViewById(R.id.medicine_strength_input_spinner);
        strengthCustomInput = view.findViewById(R.id.medicine_strength_custom);
        // Strength is entered as free text from the start. onClick uses the spinner only once it
        // has an adapter with at least one item.
        strengthCustomInput.setVisibility(View.VISIBLE);
        strengthSpinner.setVisibility(View.GONE);
        strengthSpinner.setOnItemSelectedListener(this);
        medicineFormSpinner = view.findViewById(R.id.medicine_form_spinner);
        medicineFormSpinner.setOnItemSelectedListener(this);
        customMedicineFormLayout = view.findViewById(R.id.custom_medicine_form_input_layout);
        customMedicineFormInput = view.findViewById(R.id.custom_medicine_form_input);

        // Creating a Debounce In Rx
        MedicineSearchObserver searchObserver = searchSubject
                .debounce(100, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .switchMapSingle(new MedicineLookupFunction(this, 0))
                .subscribeWith(new MedicineSearchObserver(this));

        // Adding the subscription to disposables lets onDestroyView cancel the pending debounce
        // and lookup. switchMapSingle drops an unfinished lookup as soon as a newer term passes
        // the debounce.
        disposables.add(searchObserver);

        // Registered after the subject subscription exists, so any text change from here on can
        // feed it.
        medicineNameInput.setOnItemClickListener(new ItemClickListener(this));
        medicineNameInput.addTextChangedListener(new MedicineNameWatcher(this));
        customDosageInput.addTextChangedListener(new ErrorClearWatcher(this));
        durationNumInput.addTextChangedListener(new DurationWatcher(this));
        durationUnitSpinner.setOnItemSelectedListener(new DurationSpinnerListener(this));
        // With no medicine argument the form starts blank. The form spinner's drop-down is opened
        // straight away, and after-food is ticked as the default choice.
        if (medicine == null) {
            medicineFormSpinner.performClick();
            medicine = new RxMedicine();
            afterFoodCheckBox.setChecked(true);
        } else if (!TextUtils.isEmpty(medicine.getMedicineForm())) {
            // Edit path, taken when the medicine already has a form. A failure anywhere in filling
            // the fields is printed and leaves the fields filled so far as they are.
            try {
                medicineNameInput.setText(medicine.getName());
                genericNameInput.setText(medicine.getGenericName());
                strengthCustomInput.setVisibility(View.VISIBLE);
                strengthSpinner.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(medicine.getStrength())) {
                    strengthCustomInput.setText(medicine.getStrength());
                }
                // restoreDosageSelection also sets previousDosage. pendingDosage keeps a second
                // copy for the dosage_spinner branch, which clears it after one use.
                restoreDosageSelection();
                pendingDosage = medicine.getDosage();

                durationNumInput.setText(medicine.getDurationNum());
                // getDurationUnit must be non-null, or the comparison throws and the catch below
                // ends the restore.
                if (medicine.getDurationUnit().equalsIgnoreCase("Weeks")) {
                    durationUnitSpinner.setSelection(1);
                } else if (medicine.getDurationUnit().equalsIgnoreCase("Months")) {
                    durationUnitSpinner.setSelection(2);
                }

                // A form that is not in the resource list is treated as custom: the last list
                // entry is selected and the text is put in the free-text form field.
                if (!medicineForms.contains(medicine.getMedicineForm())) {
                    medicineFormSpinner.setSelection(medicineForms.size() - 1);
                    customMedicineFormLayout.setVisibility(View.VISIBLE);
                    customMedicineFormInput.setText(medicine.getMedicineForm());
                } else {
                    medicineFormSpinner.setSelection(medicineForms.indexOf(medicine.getMedicineForm()));
                }

                instructionInput.setText(medicine.getInstructions());

                // When both food flags are stored, only after-food is ticked, so the restored
                // state never has both boxes set.
                if (setupMealOptions(medicine.getMedicineForm())) {
                    if (medicine.getAfter() && medicine.getBefore()) {
                        afterFoodCheckBox.setChecked(true);
                    } else {
                        beforeFoodCheckBox.setChecked(medicine.getBefore());
                        afterFoodCheckBox.setChecked(medicine.getAfter());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            // Third path: the medicine has no form. Its name is parsed to guess the form and a
            // search prefix, and the remaining fields are filled directly.
            if (!TextUtils.isEmpty(medicine.getName())) {
                searchTerms = medicine.getName();
                // Normalises the name before splitting. Case is upper-cased and every non-letter
                // becomes a space, so "Dolo-650 Tab" turns into "DOLO     TAB". Runs of spaces
                // are then treated as a single separator when splitting.
                searchTerms = searchTerms.toUpperCase().replaceAll("[^A-Z]", " ");
                // Splitting on " +" treats any run of spaces as one separator, and the trim stops
                // a leading run from producing an empty first word.
                ArrayList<String> searchlist = new ArrayList<String>(Arrays.asList(searchTerms.trim().split(" +")));
                // Drops every one-letter word; the i-- re-checks the index that the removal
                // shifted. For example "Vit-B Complex" gives VIT, B, COMPLEX, and B is removed.
                // remove(Object) takes the first equal entry, and that entry is at i because every
                // earlier entry is longer than one letter.
                for (int i = 0; i < searchlist.size(); i++) {
                    String searchword = searchlist.get(i);
                    if (searchword.length() == 1) {
                        searchlist.remove(searchword);
                        i--;
                    }
                }
                StringBuilder searchbuilder = new StringBuilder();
                for (String searchword : searchlist) {
                    searchbuilder.append(searchword).append(" ");
                }
                searchTerms = searchbuilder.toString().trim();

                // If every word was dropped, searchTerms is "" and this list holds one empty
                // string, which matches no form keyword.
                ArrayList<String> medicineNames = new ArrayList<>(Arrays.asList(searchTerms.split(" ")));

                HashMap<String, String> forms = DoctorAppUtils.buildMedicineFormMap();

                ArrayList<String> keySet = new ArrayList<>(forms.keySet());
                // The keys are sorted with OrderingComparator and then reversed, so they are tried
                // in the reverse of that comparator's order.
                Collections.sort(keySet, new OrderingComparator(0));
                Collections.reverse(keySet);

                // Longest matching form keyword wins; only the first match is taken out of the name
                comp:
                for (String key : keySet) {
                    for (int i = 0; i < medicineNames.size(); i++) {
                        String word = medicineNames.get(i);
                        if (word.equalsIgnoreCase(key)) {
                            // Stores the form-map value for the first matching keyword and takes
                            // that word out of the search terms. The labelled break leaves both
                            // loops after this one match.
                            matchedGenericName = forms.get(key);
                            medicineNames.remove(word);
                            StringBuilder builder = new StringBuilder();
                            for (String searchword : medicineNames) {
                                builder.append(searchword).append(" ");
                            }
                            searchTerms = builder.toString().trim();
                            break comp;
                        }
                    }
                }

                // Every occurrence of each stop word is removed. Matching uses String.equals
                // against the upper-cased terms.
                ArrayList<String> stoplisted = new ArrayList<String>(Arrays.asList(searchTerms.split(" ")));
                for (String stopword : DoctorAppUtils.getStopWords()) {
                    while (stoplisted.contains(stopword)) stoplisted.remove(stopword);
                }

                StringBuilder stopBuilder = new StringBuilder();
                for (String searchword : stoplisted) {
                    stopBuilder.append(searchword).append(" ");
                }
                searchTerms = stopBuilder.toString().trim();

                // The prefix search runs on the IO scheduler and its result is delivered on the
                // main thread. Keeping nameObserver in disposables cancels it when the view goes
                // away.
                io.reactivex.Single prefixSingle = io.reactivex.Single.create(emitter -> findTemplateByPrefix(this, emitter))
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
                NameObserver nameObserver = new NameObserver(this);
                prefixSingle.subscribe(nameObserver);
                disposables.add(nameObserver);
            }
            // Fills the remaining fields. This runs whether or not the name was parsed, so a
            // medicine with neither name nor form still gets its other fields restored.
            try {
                genericNameInput.setText(medicine.getGenericName());
                strengthCustomInput.setVisibility(View.VISIBLE);
                strengthSpinner.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(medicine.getStrength())) {
                    strengthCustomInput.setText(medicine.getStrength());
                }

                // Here the whole stored dosage is matched against the flat labels, whereas
                // restoreDosageSelection compares only the text before ":  ". When there is no
                // match, the custom field is shown holding the stored text.
                ArrayList<String> dosage = new ArrayList<String>(Arrays.asList(DoctorAppUtils.dosageLabels));
                if (dosage.indexOf(medicine.getDosage()) != -1) {
                    durationSpinner.setSelection(dosage.indexOf(medicine.getDosage()));
                    durationSpinner.setVisibility(View.VISIBLE);
                    customDosageLayout.setVisibility(View.GONE);
                    customDosageInput.setText(medicine.getDosage());
                } else {
                    customDosageLayout.setVisibility(View.VISIBLE);

                    customDosageInput.setText(medicine.getDosage());
                    durationSpinner.setVisibility(View.VISIBLE);
                }


                durationNumInput.setText(medicine.getDurationNum());
                if (medicine.getDurationUnit().equalsIgnoreCase("Weeks")) {
                    durationUnitSpinner.setSelection(1);
                } else if (medicine.getDurationUnit().equalsIgnoreCase("Months")) {
                    durationUnitSpinner.setSelection(2);
                }

                // The form spinner is moved only when a keyword matched. The map value is looked
                // up in the same medicine_forms array that the form list is built from.
                if (!TextUtils.isEmpty(matchedGenericName)) {
                    ArrayList<String> formslist = new ArrayList<String>(
                            Arrays.asList(getActivity().getResources().getStringArray(R.array.medicine_forms)));
                    medicineFormSpinner.setSelection(formslist.indexOf(matchedGenericName));
                }
                instructionInput.setText(medicine.getInstructions());
                beforeFoodCheckBox.setChecked(medicine.getBefore());
                afterFoodCheckBox.setChecked(medicine.getAfter());
            } catch (Exception e) {
                // Failures on this path are sent to analytics instead of being printed, and the
                // fields filled before the failure stay as they are.
                AppAnalyticsEvents.logException(e);
            }
        }
    }

    /**
     * Field initializers run at construction, so the subject exists before onViewCreated
     * subscribes to it.
     */
    io.reactivex.subjects.PublishSubject<String> searchSubject = io.reactivex.subjects.PublishSubject.create();

    /**
     * Shared by every subscription this fragment starts, including those made from the static
     * helpers.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Mirror of uncheckAfterFood: unchecks before-food only when it is ticked and the incoming
     * state is true.
     */
    public static void uncheckBeforeFood(AddEditMedicineFragment2 aemf2, boolean isChecked) {
        if (aemf2.beforeFoodCheckBox.isChecked() && isChecked)
            aemf2.beforeFoodCheckBox.setChecked(false);
    }

    // Drops trailing words until the repository knows medicines for the remaining prefix
    public static void findTemplateByPrefix(AddEditMedicineFragment2 fragment, io.reactivex.SingleEmitter emitter) {

        // Counts matches for the full terms, then cuts the last word and counts again until a
        // count is non-zero or one word is left. For example "PARA CET XR" with no matches becomes
        // "PARA CET"; if that has matches, "PARA CET" is emitted. An empty term, or a single word
        // with no match, ends in onError.
        if (!TextUtils.isEmpty(fragment.searchTerms)) {
            String remainingSearchTerm = fragment.searchTerms;
            long t = fragment.repository.countMedicinesMatching(remainingSearchTerm);

            // The loop relies on words being separated by single spaces, which the earlier
            // rebuilding with append(" ") and trim guarantees.
            while (t == 0 && remainingSearchTerm.split(" ").length > 1) {
                remainingSearchTerm = remainingSearchTerm.substring(0, remainingSearchTerm.lastIndexOf(" "));
                t = fragment.repository.countMedicinesMatching(remainingSearchTerm);
            }

            if (t > 0) {
                emitter.onSuccess(remainingSearchTerm);
            } else
                emitter.onError(new Throwable("No Template Found"));
        } else {
            emitter.onError(new Throwable("No Template Found"));
        }

    }

    /**
     * Emits the list that getMedicineNames returns for the chosen name. A null list becomes an
     * error, and nothing is emitted once the subscriber has disposed, except that exceptions
     * thrown by the lookup go straight to onError.
     */
    public static void findStrengths(AddEditMedicineFragment2 fragment, String medicineName, io.reactivex.SingleEmitter emitter) {
        try {
            List<String> strengths = fragment.repository.getMedicineNames(medicineName);
            if (strengths != null && !emitter.isDisposed())
                emitter.onSuccess(strengths);
            else if (!emitter.isDisposed())
                emitter.onError(new Exception("No Strength available By MedicineName" + medicineName));
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    /**
     * Starts two independent background lookups for the tapped suggestion: the full template and
     * the list of strengths. Each result is delivered on the main thread to its own observer, so
     * the two can arrive in either order.
     */
    public static void onMedicineSuggestionSelected(AddEditMedicineFragment2 fragment, AdapterView arg0, int arg2) {
        String selected = (String) arg0.getItemAtPosition(arg2);


        // A missing template becomes an error rather than a null success, because RxJava's Single
        // cannot emit null.
        io.reactivex.Single templateSingle = io.reactivex.Single.create(emitter -> {
            try {
                MedicineTemplate t = fragment.repository.findMedicine(selected);
                if (t != null && !emitter.isDisposed())
                    emitter.onSuccess(t);
                else if (!emitter.isDisposed())
                    emitter.onError(new Exception("No Template By MedicineName" + selected));
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        TemplateObserver templateObserver = new TemplateObserver(fragment);
        templateSingle.subscribe(templateObserver);

        fragment.disposables.add(templateObserver);
        io.reactivex.Single strengthSingle = io.reactivex.Single.create(emitter -> findStrengths(fragment, selected, emitter))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        MedicineListObserver medicineListObserver = new MedicineListObserver(fragment);
        strengthSingle.subscribe(medicineListObserver);

        // Both observers sit in the fragment's disposables, so leaving the view cancels lookups
        // that are still running.
        fragment.disposables.add(medicineListObserver);


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The New Relic enter/exit pair brackets only the inflation, and exitMethod must run
        // before the return.
        TraceMachine.enterMethod(null, "AddEditMedicineFragment#onCreateView", null);
        // The view is inflated with attachToRoot false because the fragment manager adds it to the
        // container itself.
        View view = inflater.inflate(R.layout.add_medicine_fragment, container, false);
        TraceMachine.exitMethod();
        return view;
    }

    private String matchedGenericName;

    /**
     * Stored dosage used by the duration_spinner branch of onItemSelected to refill or reselect
     * after a restore. Every visit to that branch resets it to "", so only the first selection
     * after a restore uses it.
     */
    private String previousDosage = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts here, so onCreateView's enter/exit pair is recorded under the same trace.
        TraceMachine.startTracing("AddEditMedicineFragment");
        TraceMachine.enterMethod(null, "AddEditMedicineFragment#onCreate", null);
        super.onCreate(savedInstanceState);
        // Without the "rxMedicine" argument, medicine stays null and onViewCreated opens a blank
        // form.
        if (getArguments() != null && getArguments().containsKey("rxMedicine")) {
            medicine = (RxMedicine) getArguments().getSerializable("rxMedicine");
        }
        TraceMachine.exitMethod();
    }

    String selectedName;

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() cancels the running subscriptions but leaves the container usable, so the next
        // onViewCreated can add new ones. dispose() would reject any later additions.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onClick checks for null, so a tap that arrives after detaching does nothing.
        listener = null;
    }

    /**
     * Receives the filled medicine after validation passes, and null on every done tap where a
     * check fails.
     */
    public interface MedicineEditListener {

        void onMedicineReady(RxMedicine medicine);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // With the experiment off, position 9 is the slot that opens the custom field;
        // restoreDosageSelection also picks position 9 for a dosage that matches no label. Any
        // other position clears and hides the custom field along with its error.
        if (parent.getId() == R.id.duration_spinner) {
            if (!DoctorAppUtils.isExperimentRunning("DOSAGE_NEW")) {
                if (position == 9) {
                    customDosageLayout.setVisibility(View.VISIBLE);
                    if (previousDosage.length() > 0) {
                        customDosageInput.setText(previousDosage);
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
                // Cleared so that later manual changes to the spinner do not bring back the stored
                // dosage.
                previousDosage = "";
            } else {
                // The value list is rebuilt for the selected key on every selection, so
                // dosageSpinner always shows the values of the current key.
                final ArrayAdapter<String> dosageAdapter = new ArrayAdapter<>(
                        requireActivity(),
                        android.R.layout.simple_spinner_dropdown_item,
                        DoctorAppUtils.getDosageValues(position)
                );
                dosageSpinner.setAdapter(dosageAdapter);
                // The last key is the custom one and shows the free-text field, refilled from
                // previousDosage when a restore is pending.
                if (position == DoctorAppUtils.getDosageKeys().length - 1) {
                    customDosageLayout.setVisibility(View.VISIBLE);
                    if (previousDosage.length() > 0) {
                        customDosageInput.setText(previousDosage);
                    } else {
                        customDosageInput.setText("");
                    }
                    customDosageInput.requestFocus();
                } else {
                    if (previousDosage.length() > 0) {
                        // Stored dosages have the form "key:  value", split on a colon followed by
                        // two spaces. The value part is taken when present, otherwise the whole
                        // text. For example "K:  V" gives "V" and "V" gives "V".
                        String tempDosage = previousDosage.split(":  ").length > 1 ? previousDosage.split(":  ")[1] : previousDosage.split(":  ")[0];
                        int dosagePositionIndex = -1;
                        String[] strings = DoctorAppUtils.getDosageValues(position);
                        // Selects the first value that contains the stored text. With no match,
                        // the last value is selected and the text goes into the custom field.
                        for (int i = 0; i < DoctorAppUtils.getDosageValues(position).length; i++) {
                            if (strings[i].contains(tempDosage)) {
                                dosagePositionIndex = i;
                                break;
                            }
                        }
                        if (dosagePositionIndex != -1)
                            dosageSpinner.setSelection(dosagePositionIndex);
                        else {
                            dosageSpinner.setSelection(DoctorAppUtils.getDosageValues(position).length - 1);
                            customDosageLayout.setVisibility(View.VISIBLE);
                            if (previousDosage.split(":  ").length > 1)
                                customDosageInput.setText(previousDosage.split(":  ")[1]);
                            else
                                customDosageInput.setText(previousDosage.split(":  ")[0]);
                        }
                    } else {
                        customDosageLayout.setError(null);
                        customDosageLayout.setErrorEnabled(false);

                        customDosageInput.setText("");
                        customDosageLayout.setVisibility(View.GONE);
                    }
                }
                // Reset so that only the first key selection after a restore tries to match the
                // stored dosage.
                previousDosage = "";

            }
        } else if (parent.getId() == R.id.medicine_strength_input_spinner) {

            // Choosing "Custom" shows an empty, focused strength field. Any other choice hides the
            // field with INVISIBLE, which keeps its space in the layout, and clears it.
            if (strengthSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                strengthCustomInput.setVisibility(View.VISIBLE);
                strengthCustomInput.setText("");
                strengthCustomInput.requestFocus();
            } else {
                strengthCustomInput.setVisibility(View.INVISIBLE);
                strengthCustomInput.setText("");
            }
        } else if (parent.getId() == R.id.medicine_form_spinner) {
            // The meal options follow the form for every selection, including selections made in
            // code while restoring.
            setupMealOptions(medicineForms.get(position));

            // The custom form text is cleared only when leaving "Custom", so text typed earlier is
            // kept while "Custom" stays selected.
            if (medicineFormSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                customMedicineFormLayout.setVisibility(View.VISIBLE);
                customMedicineFormInput.requestFocus();
            } else {
                customMedicineFormLayout.setVisibility(View.INVISIBLE);
                customMedicineFormInput.setText("");

            }
        } else if (parent.getId() == R.id.dosage_spinner) {
            // The last value for the current key is the custom one. pendingDosage fills the field
            // with the part after ":  " when the stored text has one, otherwise with the whole
            // text. pendingDosage must be non-null when this branch runs.
            if (position == DoctorAppUtils.getDosageValues(durationSpinner.getSelectedItemPosition()).length - 1) {
                customDosageLayout.setVisibility(View.VISIBLE);
                if (pendingDosage.length() > 0) {
                    if (pendingDosage.split(":  ").length == 1)
                        customDosageInput.setText(pendingDosage.split(":  ")[0]);
                    else if (pendingDosage.split(":  ").length > 1)
                        customDosageInput.setText(pendingDosage.split(":  ")[1]);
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
            // pendingDosage is used up by the first visit, so later value changes leave the custom
            // field empty.
            pendingDosage = "";
        }
    }

    /**
     * Selects the spinner entry that matches the stored dosage and saves the dosage in
     * previousDosage for onItemSelected. The stored dosage must be non-null, since it is split
     * straight away.
     */
    private void restoreDosageSelection() {
        if (!DoctorAppUtils.isExperimentRunning("DOSAGE_NEW")) {
            ArrayList<String> dosage = new ArrayList<>(Arrays.asList(DoctorAppUtils.dosageLabels));
            previousDosage = medicine.getDosage();
            // Only the text before ":  " is looked up, so a label stored with an appended value
            // still selects its label.
            if (dosage.indexOf(medicine.getDosage().split(":  ")[0]) != -1) {
                durationSpinner.setSelection(dosage.indexOf(medicine.getDosage().split(":  ")[0]));
                durationSpinner.setVisibility(View.VISIBLE);
            } else {
                durationSpinner.setVisibility(View.VISIBLE);
                // Position 9 is the slot that onItemSelected opens as custom, so an unknown dosage
                // ends up in the free-text field.
                durationSpinner.setSelection(9);
            }
        } else {
            durationSpinner.setVisibility(View.VISIBLE);
            final ArrayList<String> dosage = new ArrayList<>(Arrays.asList(DoctorAppUtils.getDosageKeys()));
            // Free-text dosages are searched among the values of key INDEX_NONE. A match selects
            // that key, and the value itself is then matched in onItemSelected.
            final ArrayList<String> freeTextDosage = new ArrayList<>(Arrays.asList(DoctorAppUtils.getDosageValues(INDEX_NONE)));
            previousDosage = medicine.getDosage();
            if (dosage.indexOf(medicine.getDosage().split(":  ")[0]) != -1) {
                durationSpinner.setSelection(dosage.indexOf(medicine.getDosage().split(":  ")[0]));
            } else if (freeTextDosage.indexOf(medicine.getDosage().split(":  ")[0]) != -1) {
                durationSpinner.setSelection(INDEX_NONE);
            } else {
                // A dosage that matches neither a key nor a value of key INDEX_NONE falls back to
                // the last, custom key.
                durationSpinner.setSelection(DoctorAppUtils.getDosageKeys().length - 1);
            }
        }
    }

    /**
     * Callback method to be invoked when the selection disappears from this
     * view. The selection can disappear for instance when touch is activated
     * or when the adapter becomes empty.
     *
     * @param parent The AdapterView that now contains no selected item.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Validates in a fixed order: name, form, strength, dosage, duration, then the food timing.
     * Each stage runs only if the one before set isDone, and a failing stage marks its field and
     * stops. The listener is called in every case, with null when any stage failed, while the
     * earlier stages may already have written into medicine.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done && listener != null) {
            boolean isDone = false;
            // The generic name is written only when it is non-empty, so an existing generic name
            // is kept when the field is left blank.
            if (TextUtils.isEmpty(medicineNameInput.getText().toString())) {
                medicineNameLayout.setErrorEnabled(true);
                medicineNameLayout.setError("Medicine Name cannot be empty");
                medicineNameInput.requestFocus();
            } else {
                medicine.setName(medicineNameInput.getText().toString());
                if (!TextUtils.isEmpty(genericNameInput.getText().toString()))
                    medicine.setGenericName(genericNameInput.getText().toString());
                isDone = true;
            }
            if (isDone) {
                isDone = false;
                // A custom form needs its text field filled. Any other choice stores the spinner's
                // label as the form.
                if (medicineFormSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                    if (TextUtils.isEmpty(customMedicineFormInput.getText().toString())) {
                        customMedicineFormInput.setError("cannot be empty");
                        customMedicineFormInput.requestFocus();
                    } else {
                        medicine.setMedicineForm(customMedicineFormInput.getText().toString());
                        isDone = true;
                    }
                } else {
                    medicine.setMedicineForm(medicineFormSpinner.getSelectedItem().toString());
                    isDone = true;
                }
                if (isDone) {
                    isDone = false;
                    // The strength spinner counts only when it has an adapter with items;
                    // otherwise the free-text strength is required.
                    if (strengthSpinner.getAdapter() != null && strengthSpinner.getAdapter().getCount() > 0) {
                        if (strengthSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                            if (TextUtils.isEmpty(strengthCustomInput.getText().toString())) {
                                strengthCustomInput.setError("cannot be empty");
                                strengthCustomInput.requestFocus();
                            } else {
                                medicine.setStrength(strengthCustomInput.getText().toString());
                                isDone = true;
                            }
                        } else {
                            medicine.setStrength(strengthSpinner.getSelectedItem().toString());
                            isDone = true;
                        }
                    } else {
                        if (TextUtils.isEmpty(strengthCustomInput.getText().toString())) {
                            strengthCustomInput.setError("cannot be empty");
                            strengthCustomInput.requestFocus();
                        } else {
                            medicine.setStrength(strengthCustomInput.getText().toString());
                            isDone = true;
                        }

                    }
                    if (isDone) {
                        isDone = false;
                        // With the experiment off, the single spinner's label is stored as the
                        // dosage, or the custom text when "Custom" is chosen.
                        if (!DoctorAppUtils.isExperimentRunning("DOSAGE_NEW")) {
                            if (durationSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                                if (TextUtils.isEmpty(customDosageInput.getText().toString())) {
                                    customDosageLayout.setErrorEnabled(true);
                                    customDosageLayout.setError("cannot be empty");
                                    customDosageLayout.requestFocus();
                                } else {
                                    medicine.setDosage(customDosageInput.getText().toString());
                                    isDone = true;
                                }
                            } else {
                                medicine.setDosage(durationSpinner.getSelectedItem().toString());
                                isDone = true;
                            }
                        } else {
                            // Combines key and value. Neither custom stores "key:  value"; a
                            // custom key stores the free text alone; a custom value stores "key:
                            // text". For example key K with custom text T gives "K:  T", which
                            // restoreDosageSelection and onItemSelected later split again.
                            boolean isOtherDosageVisible = dosageSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom");
                            if (!isOtherDosageVisible && !durationSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                                medicine.setDosage(
                                        durationSpinner.getSelectedItem().toString()
                                                + ":  " + dosageSpinner.getSelectedItem().toString()
                                );
                                isDone = true;
                            } else if (durationSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                                if (TextUtils.isEmpty(customDosageInput.getText().toString())) {
                                    customDosageLayout.setErrorEnabled(true);
                                    customDosageLayout.setError("cannot be empty");
                                    customDosageLayout.setVisibility(View.VISIBLE);
                                    customDosageLayout.requestFocus();
                                } else {
                                    medicine.setDosage(customDosageInput.getText().toString());
                                    isDone = true;
                                }
                            } else {
                                if (isOtherDosageVisible) {
                                    if (durationSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                                        if (TextUtils.isEmpty(customDosageInput.getText().toString())) {
                                            customDosageLayout.setErrorEnabled(true);
                                            customDosageLayout.setError("cannot be empty");
                                            customDosageLayout.setVisibility(View.VISIBLE);
                                            customDosageLayout.requestFocus();
                                        } else {
                                            medicine.setDosage(customDosageInput.getText().toString());
                                            isDone = true;
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(customDosageInput.getText().toString())) {
                                            customDosageLayout.setErrorEnabled(true);
                                            customDosageLayout.setError("cannot be empty");
                                            customDosageLayout.setVisibility(View.VISIBLE);
                                            customDosageLayout.requestFocus();
                                        } else {
                                            medicine.setDosage(
                                                    durationSpinner.getSelectedItem().toString()
                                                            + ":  " + customDosageInput.getText().toString()
                                            );
                                            isDone = true;
                                        }
                                    }
                                }
                            }
                        }

                        if (isDone) {
                            isDone = false;
                            // The duration number is checked with InputUtils.exceeds against the
                            // limit that InputUtils.toDays gives for the chosen unit. A value that
                            // is too large shows a toast with that limit and fails the stage.
                            if (TextUtils.isEmpty(durationNumInput.getText().toString())) {
                                durationNumInput.setError("cannot be empty");
                                durationNumInput.requestFocus();
                            } else {
                                int maxDur = InputUtils.toDays(durationUnitSpinner.getSelectedItem().toString());
                                if (InputUtils.exceeds(durationNumInput.getText().toString(), maxDur)) {
                                    AppToast.showCenteredAsync(
                                            "Duration cannot be greater than " + maxDur + " " + durationUnitSpinner.getSelectedItem().toString()
                                    );
                                } else {
                                    medicine.setDurationNum(durationNumInput.getText().toString());
                                    medicine.setDurationUnit(durationUnitSpinner.getSelectedItem().toString());
                                    medicine.setInstructions(instructionInput.getText().toString());
                                    // setupMealOptions runs again so that the check uses the final
                                    // form; for a form that needs no timing it also clears and
                                    // hides both boxes, and both flags are stored as false.
                                    if (setupMealOptions(medicine.getMedicineForm())) {
                                        boolean before = beforeFoodCheckBox.isChecked();
                                        boolean after = afterFoodCheckBox.isChecked();
                                        // Exactly one of before or after food must be ticked. Both
                                        // ticked, or neither, shows a toast and fails the stage.
                                        if ((after && before) || (!after && !before)) {
                                            AppToast.showCenteredAsync(ApplicationValues.appContext.getString(R.string.select_before_after_food));
                                        } else {
                                            medicine.setBefore(before);
                                            medicine.setAfter(after);
                                            isDone = true;
                                        }
                                    } else {
                                        medicine.setBefore(false);
                                        medicine.setAfter(false);
                                        isDone = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // isDone is true here only if every stage passed, because each stage resets it to
            // false before running its own check.
            listener.onMedicineReady(isDone ? medicine : null);
        }
    }
}
