/*
 * An Android screen that lets the user type a query, lists matching suggestions for one search
 * type, and returns the picked entry to the caller as a result Intent. onCreate reads the "type"
 * extra (plus a preset search string for type 5) and wires the edit box to this activity's
 * TextWatcher and the adapter. onResume runs SuggestionLoader in the background. For type 1 with
 * the remote-config flag "fetch_templates_firebase" set to "true", it starts an Rx stream fed from
 * `queries`; otherwise it builds the presenter's index. onTextChanged fills the list from the
 * presenter or pushes the text into that stream, and selectSuggestion turns the tapped row into
 * typed extras plus a template before finishing with RESULT_OK.
 */
package com.quatevio.doctors.summary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.LabTest;
import com.quatevio.doctors.app.objects.Medicine;
import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.app.screens.BasePresenterActivity;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.TemplateManager;
import com.quatevio.doctors.data.model.DiagnosisC10;
import com.quatevio.doctors.others.Llm;
import com.quatevio.doctors.summary.objects.RxDiagnosis;
import com.quatevio.doctors.summary.objects.RxLabTest;
import com.quatevio.doctors.summary.objects.RxMedicine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONException;

import app.prescription.adapters.AutoSuggestAdapter;
import app.di.AppComponent;
import app.di.AppComponentImpl;
import executors.AppExecutors;
import summary.AutoSuggestPresenter;
import app.repository.DataRepository;
import io.reactivex.disposables.CompositeDisposable;
import app.sync.BackgroundTaskRunner;
import com.quatevio.doctors.common.StringUtils;

public class AutoSuggestionActivity extends BasePresenterActivity<AutoSuggestPresenter> implements TextWatcher, AutoSuggestAdapter.SuggestionListener, View.OnClickListener {

    /**
     * selectSuggestion handles type value 0 as a medicine search.
     */
    public static final int NO_TYPE = 0;
    // 1 - diagnosis
    // 2 - labs
    // 3 - questions
    // 4 - Advice
    // 5 - All section tests
    @Inject public AutoSuggestPresenter presenter;
    /**
     * Overwritten in onCreate from the "type" extra; Bundle.getInt gives 0 when the key is absent,
     * which selects the medicine branch.
     */
    int searchType = -1;
    /**
     * Text of the last presenter lookup; a new lookup runs only when the typed text differs from
     * it ignoring case.
     */
    String lastQuery = "";
    /**
     * Set only for type 5; SuggestionLoader copies it into the edit box when it is longer than one
     * character.
     */
    String searchString = "";

    AutoSuggestAdapter suggestionAdapter;
    DataRepository diagnosisDb;
    BackgroundTaskRunner prefs;
    private AppCompatImageView clearButton;
    private RecyclerView resultsView;
    AppCompatEditText searchEdit;
    /**
     * Both fields are replaced with fresh instances in onCreate; startSearchStream subscribes to
     * `queries`, and onDestroy disposes `disposables`.
     */
    private io.reactivex.subjects.PublishSubject<String> queries = io.reactivex.subjects.PublishSubject.create();
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new BackgroundTaskRunner();

        overridePendingTransition(R.anim.auto_suggestion_open, R.anim.auto_suggestion_close);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        diagnosisDb = DataRepository.getInstance();

        // Fresh instances per onCreate, so the stream is built on this activity's own subject and
        // container.
        queries =  io.reactivex.subjects.PublishSubject.create();
        disposables = new CompositeDisposable();

        Bundle extras = getIntent().getExtras();
        searchType = extras.getInt("type");
        // Of the listed types, only type 5 takes a preset search string from the launching Intent.
        if (searchType != -1)
            if(searchType == 5)
            {
                searchString = getIntent().getStringExtra("search_string");
            }
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Any exception while installing the toolbar is printed and creation continues, leaving
        // the screen without the back-arrow setup.
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_gray_24dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchEdit = findViewById(R.id.search_query);
        clearButton = findViewById(R.id.clear);
        // Hidden until the edit box holds text; onTextChanged toggles it on every edit.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        resultsView = findViewById(R.id.search_results);

        // onTextChanged runs for typing and also for programmatic setText calls, such as the
        // prefill in SuggestionLoader and the clear button.
        searchEdit.addTextChangedListener(this);

        suggestionAdapter = new AutoSuggestAdapter();

        // Starts with an empty list so the adapter has items before the first keystroke.
        suggestionAdapter.setItems(new ArrayList<>());
        // Registers this activity as the adapter's SuggestionListener.
        suggestionAdapter.setListener(this, searchType);

        resultsView.setAdapter(suggestionAdapter);
        LinearLayoutManager layoutManager = new Llm(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultsView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded on every resume, not just on creation.
        ApplicationValues.mainActivityName = AutoSuggestionActivity.class.getName();

        // Runs on every resume, so the index is rebuilt, or the stream restarted, each time the
        // screen returns to the foreground.
        AppExecutors.getInstance().backgroundExecutor().execute(new SuggestionLoader(this));
    }


    /**
     * Static nested class holding an explicit activity reference, so the loader reaches the
     * activity only through its `activity` field.
     */
    static final class SuggestionLoader implements Runnable {
        final AutoSuggestionActivity activity;

        SuggestionLoader(AutoSuggestionActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            final AutoSuggestionActivity activity = this.activity;

            try {
                // For type 1 with the remote flag "true", suggestions come from the Rx stream, so
                // both the index build and the preset-text step are skipped.
                if (activity.searchType == 1) {
                    if (ApplicationValues.remoteConfig.getString("fetch_templates_firebase").equalsIgnoreCase("true")) {
                        AutoSuggestionActivity.startSearchStream(activity);
                        return;
                    }
                }
                // Runs on the background executor; an IOException from it is printed and the
                // prefill step is skipped.
                activity.presenter.buildIndex(activity.searchType);
                // setText must happen on the UI thread; it fires onTextChanged, which fills the
                // list for the preset text.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // A one-character preset such as "a" is ignored, while "ab" is written in
                        // with the cursor moved to its end.
                        if (activity.searchString.length() > 1) {
                            activity.searchEdit.setText(activity.searchString);
                            activity.searchEdit.setSelection(activity.searchEdit.length());
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears any earlier subscription first, so repeated onResume calls do not stack several
     * streams on the same subject.
     */
    static void startSearchStream(AutoSuggestionActivity autoSuggestionActivity) {
        autoSuggestionActivity.disposables.clear();
        // debounce keeps only the last of a burst of texts arriving within 10 ms, and
        // distinctUntilChanged drops a text equal to the one before, case-sensitively.
        // switchMapSingle drops the pending result of an older query once a newer one arrives.
        autoSuggestionActivity.disposables.add(autoSuggestionActivity.queries
                .debounce(10, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .switchMapSingle(new AutoSuggestionMapper(autoSuggestionActivity))
                .subscribeWith(new SuggestionSubscriber(autoSuggestionActivity))
        );
    }

    @Override
    protected void onDestroy() {
        // Disposing ends the stream subscription so no further results reach the subscriber after
        // the activity is gone.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public final void initPresenter() {
        // Relies on injectComponent having filled the @Inject presenter field, which
        // SuggestionLoader and onTextChanged both read.
        attachPresenter(presenter, this);
    }


    @Override
    public final void injectComponent(AppComponent appComponent) {
        ((AppComponentImpl) appComponent).injectAutoSuggestion(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_auto_suggestion;
    }

    /**
     * Positions outside the adapter's range, such as -1, are ignored and the screen stays open.
     */
    public final void selectSuggestion(int position) {
        if (position > -1 && position < suggestionAdapter.getItemCount()) {
            String query = (String) suggestionAdapter.getItems().get(position);

            // Strip the "Add \"...\"" wrapper of a free-text entry
            if (query.startsWith("Add \"")) {
                // The prefix (Add, a space and a quote) is five characters and the closing quote
                // is one, the two counts passed here.
                query = StringUtils.unwrap(query, 1, 5);
            }
            Intent intent = new Intent();
            // Set only for the diagnosis branch with the remote flag on; when set, the result is
            // delivered after that lookup runs in the background.
            Runnable pendingLookup = null;
            switch (searchType) {
                case 0:
                    RxMedicine medicine = new RxMedicine();
                    String medicineQuery = query;

                    // The name is stored upper-cased, but the template lookup below uses the text
                    // as typed.
                    medicine.setName(medicineQuery.toUpperCase());

                    Template selectedTemplate = TemplateManager.findTemplateByContent(medicineQuery, "Medicines");
                    // Read Template and set the Rx value to it
                    Medicine oldMedicineTemplate = new Medicine();
                    try {
                        // Without prescription JSON on the template, the medicine carries only its
                        // name.
                        if (selectedTemplate.getContentMetaPrescriptionJson() != null ) {
                            oldMedicineTemplate.getMedicineFromJSON(selectedTemplate.getContentMetaPrescriptionJson().getJSONObject(0));

                            medicine.setStrength("");
                            medicine.setGenericName(oldMedicineTemplate.getGenericName()!=null ?oldMedicineTemplate.getGenericName():"");
                            medicine.setDosage(oldMedicineTemplate.getDosage()!=null ?oldMedicineTemplate.getDosage():"");
                            medicine.setInstructions(oldMedicineTemplate.getInstruction()!=null ?oldMedicineTemplate.getInstruction():"");

                            if (TextUtils.isEmpty(oldMedicineTemplate.getDuration())) {
                                medicine.setDurationNum("0");
                                medicine.setDurationUnit("Days");
                            }
                            else {
                                // Duration text is split on spaces. For example, "2 weeks" gives
                                // "2" and Weeks, "3 Months" gives "3" and Months, and "10 d" gives
                                // "10" and Days. A single token such as "5" gives "0" and Days,
                                // and "x weeks" sets only the unit because the first token is not
                                // all digits.
                                String duration[] = oldMedicineTemplate.getDuration().split(" ");
                                if (duration.length > 1) {
                                    if (TextUtils.isDigitsOnly(duration[0]))
                                        medicine.setDurationNum(duration[0]);
                                    if (duration[1].startsWith("w") || duration[1].startsWith("W"))
                                        medicine.setDurationUnit("Weeks");
                                    else if (duration[1].startsWith("m") || duration[1].startsWith("M"))
                                        medicine.setDurationUnit("Months");
                                    else
                                        medicine.setDurationUnit("Days");
                                } else {
                                    medicine.setDurationNum("0");
                                    medicine.setDurationUnit("Days");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // On a JSON error the medicine keeps whatever fields were set before it.
                        e.printStackTrace();
                    }
                    intent.putExtra("medicine", medicine);
                    intent.putExtra("template", selectedTemplate);
                    // Analytics is reported with the template id for each type.
                    AppAnalyticsEvents.reportTemplateItemClicked(selectedTemplate.getId(), AutoSuggestionActivity.class.getName());
                    break;
                case 1:
                    RxDiagnosis diagnosis = new RxDiagnosis();
                    String diagnosisQuery = query;
                    diagnosis.setTitle(diagnosisQuery);

                    String disgnosisName="";
                    // With the remote flag on, this fresh empty Template is the one returned and
                    // reported.
                    Template selectedDiagnosisTemplate = new Template();

                    if (ApplicationValues.remoteConfig.getString("fetch_templates_firebase").equalsIgnoreCase("true")) {
                        pendingLookup = new Runnable() {
                            @Override
                            public final void run() {
                                // Fills ICD code, priority and type from the local repository;
                                // when no match is found those fields stay unset.
                                DiagnosisC10 mC10 = diagnosisDb.findDiagnosis(diagnosisQuery);
                                if(mC10!=null) {
                                    diagnosis.setIcd_code(mC10.getIcd_code());
                                    diagnosis.setPriority(mC10.getPriority());
                                    diagnosis.setType(mC10.getType());
                                }
                            }
                        };
                        // With the remote flag on, the description is the selected text itself.
                        disgnosisName = diagnosisQuery;
                    } else {
                        selectedDiagnosisTemplate = TemplateManager.findTemplateByContent(diagnosisQuery, "Diagnosis");
                        disgnosisName = selectedDiagnosisTemplate.getDiagnosisText();
                    }
                    // An empty diagnosis text from the template leaves the description unset.
                    if(!TextUtils.isEmpty(disgnosisName)) {
                        diagnosis.setDescription(disgnosisName);
                    }
                    intent.putExtra("diagnosis", diagnosis);
                    intent.putExtra("template", selectedDiagnosisTemplate);
                    AppAnalyticsEvents.reportTemplateItemClicked(selectedDiagnosisTemplate.getId(), AutoSuggestionActivity.class.getName());
                    break;
                case 2:
                    RxLabTest labs = new RxLabTest();
                    String labTestTemplateQuery = query;

                    labs.setName(labTestTemplateQuery);

                    Template tvLabTestTemplate = TemplateManager.findTemplateByContent(labTestTemplateQuery, "Tests");
                    // Any exception while reading the lab JSON is printed, and the test keeps only
                    // its name.
                    try {
                        if (tvLabTestTemplate.getContentMetaLabsJson() != null) {
                            LabTest oldLabTemplate = new LabTest();
                            oldLabTemplate.getLabTestFromJson(tvLabTestTemplate.getContentMetaLabsJson().getJSONObject(0));
                            // A missing preparation becomes an empty instruction.
                            labs.setInstruction(oldLabTemplate.getPreparation() != null ? oldLabTemplate.getPreparation() : "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("labs", labs);
                    intent.putExtra("template", tvLabTestTemplate);
                    AppAnalyticsEvents.reportTemplateItemClicked(tvLabTestTemplate.getId(), AutoSuggestionActivity.class.getName());
                    break;
                case 3:
                    String cheifComplaintTemplateQuery = query;

                    // Questions return only the matched template, with no typed object.
                    Template questionTemplate = TemplateManager.findTemplateByContent(cheifComplaintTemplateQuery, "Questions");

                    intent.putExtra("template", questionTemplate);
                    AppAnalyticsEvents.reportTemplateItemClicked(questionTemplate.getId(), AutoSuggestionActivity.class.getName());
                    break;
                case 4:
                    String adviceTemplateQuery = query;

                    Template adviceTemplate = TemplateManager.findTemplateByContent(adviceTemplateQuery, "Advice");

                    // An advice template with no content takes the selected text, so free-text
                    // entries still carry content.
                    if (TextUtils.isEmpty(adviceTemplate.content)) {
                        adviceTemplate.setContent(adviceTemplateQuery);
                    }
                    intent.putExtra("template", adviceTemplate);
                    AppAnalyticsEvents.reportTemplateItemClicked(adviceTemplate.getId(), AutoSuggestionActivity.class.getName());
                    break;
                // Same template lookup as type 2, but the test is also marked valid.
                case 5:
                    RxLabTest lbTest = new RxLabTest();
                    String labTestQuery = query;

                    lbTest.setName(labTestQuery);
                    lbTest.setValid(true);
                    Template tvTest = TemplateManager.findTemplateByContent(labTestQuery, "Tests");
                    try {
                        if (tvTest.getContentMetaLabsJson() != null) {
                            LabTest oldLabTemplate = new LabTest();
                            oldLabTemplate.getLabTestFromJson(tvTest.getContentMetaLabsJson().getJSONObject(0));
                            lbTest.setInstruction(oldLabTemplate.getPreparation() != null ? oldLabTemplate.getPreparation() : "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("labs", lbTest);
                    intent.putExtra("template", tvTest);
                    AppAnalyticsEvents.reportTemplateItemClicked(tvTest.getId(), AutoSuggestionActivity.class.getName());
                    break;
            }
            // The unwrapped text, so a free-text entry appears without the Add wrapper; a type
            // matching no case returns only this extra.
            intent.putExtra("clickedText", query);
            if (pendingLookup != null) {
                final Runnable lookup = pendingLookup;
                // The lookup runs off the main thread, then setResult and finish run back on the
                // UI thread.
                AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                    @Override
                    public final void run() {
                        lookup.run();
                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                });
                // Returning here keeps the direct setResult and finish below from also running.
                return;
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }




    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Starts empty, so any path that skips the presenter leaves the list with just the Add
        // row.
        ArrayList<String> suggestions = new ArrayList<>();
        String query = charSequence.toString();

        if (!lastQuery.equalsIgnoreCase(query)) {
            // For type 1 with the remote flag on, the presenter is not consulted; the stream
            // supplies results instead.
            if(searchType == 1) {
                if (!ApplicationValues.remoteConfig.getString("fetch_templates_firebase").equalsIgnoreCase("true")) {
                    suggestions = presenter.getSuggestions(query);
                }
            }
            else {
                suggestions = presenter.getSuggestions(query);
            }
            lastQuery = query;
        }

        // With no matches, the list offers the typed text as a free-text row; for example, "xyz"
        // shows Add "xyz".
        if (suggestions.size() < 1) {
            suggestions.add("Add \"" + charSequence + "\"");
            suggestionAdapter.setItems(suggestions);
        }

        if (TextUtils.isEmpty(query)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        if (query.length() > 0) {
            if (searchType == 1) {
                // For type 1 with the flag on, suggestions is always empty, so the Add row set
                // above stays visible while the stream handles the text.
                if (ApplicationValues.remoteConfig.getString("fetch_templates_firebase").equalsIgnoreCase("true")) {
                    queries.onNext(query);
                    return;
                }
            }
        }
        // Otherwise the adapter shows the presenter's matches or the single Add row.
        suggestionAdapter.setItems(suggestions);
    }


    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's back arrow reports RESULT_CANCELED before leaving.
                setResult(RESULT_CANCELED);
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Emptying the text fires onTextChanged, which hides this button again.
        if (i == R.id.clear)
            searchEdit.setText("");
    }

}
