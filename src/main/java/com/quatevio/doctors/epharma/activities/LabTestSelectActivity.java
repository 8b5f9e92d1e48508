/*
 * Lets the user choose lab tests and returns them. Earlier choices arrive in the selectedLabTests
 * extra, the available tests are filled from the Tests templates by LabTestLoader about 100 ms
 * after onCreate, and the adapter reports checks through onTestToggled. Checked rows, tests from
 * the add dialog via onTestAdded and tests from the search screen via onActivityResult all go
 * through addSelectedTest, which skips empty and duplicate names. The next button returns the
 * selection with RESULT_OK; back returns RESULT_CANCELED with no data.
 */
package com.quatevio.doctors.epharma.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prescription.adapter.LabTestAdapter;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.others.Llm;
import com.quatevio.doctors.summary.activities.AutoSuggestionActivity;
import com.quatevio.doctors.summary.objects.RxLabTest;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import app.device.info.AnalyticsLogger;
import app.prescription.adapters.LabTestAdapter.LabTestListener;
import dialogs.LabTestDialog;

import java.util.ArrayList;

/**
 * Select Lab Test
 */

// Instrumented class.
@Instrumented
public class LabTestSelectActivity extends AppCompatActivity implements View.OnClickListener, LabTestListener, DialogInterface.OnDismissListener, LabTestDialog.LabTestDialogListener,TraceFieldInterface {

    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        this._nr_trace = trace;
    }

    /**
     * Dim layer shown while the add dialog is open and hidden again in onDismiss.
     */
    private LinearLayout transparentOverlay;
    /**
     * templates, availableLabTests and labTestAdapter are package-private so LabTestLoader can
     * fill and refresh them.
     */
    ArrayList<Template> templates;
    ArrayList<String> availableLabTests;
    /**
     * Tests chosen so far, in order of choice; never null after onCreate and returned by the next
     * button.
     */
    private ArrayList<String> selectedLabTests;
    LabTestAdapter labTestAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        TraceMachine.startTracing("LabTestSelectActivity");
        try{
            TraceMachine.enterMethod(null, "LabTestSelectActivity#onCreate", null);
        }
        catch (NoSuchFieldError e)
        {
            TraceMachine.enterMethod(null, "LabTestSelectActivity#onCreate", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_test_select);

        availableLabTests = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // A missing extra or a null list both give an empty selection.
        if (bundle != null && bundle.containsKey("selectedLabTests")) {
            selectedLabTests = (bundle.getStringArrayList("selectedLabTests") == null) ? new ArrayList<String>() : bundle.getStringArrayList("selectedLabTests");
        }
        if (selectedLabTests == null) {
            selectedLabTests = new ArrayList<String>();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (getSupportActionBar() != null) {
            setSupportActionBar(toolbar);
        }
        ((AppCompatImageView) findViewById(R.id.back)).setOnClickListener(this);
        ((AppCompatImageView) findViewById(R.id.search)).setOnClickListener(this);
        ((AppCompatImageView) findViewById(R.id.add)).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.lab_test_rv);
        labTestAdapter = new LabTestAdapter(this);
        // The adapter first gets an empty list; availableLabTests is replaced below, and
        // LabTestLoader later hands the adapter the refilled list.
        labTestAdapter.setLabTests(availableLabTests);
        labTestAdapter.setSelectedTests(selectedLabTests);
        labTestAdapter.setListener(this);
        recyclerView.setAdapter(labTestAdapter);
        LinearLayoutManager linearLayoutManager = new Llm(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        ((AppCompatTextView) findViewById(R.id.next_button)).setOnClickListener(this);

        transparentOverlay = findViewById(R.id.transparent_overlay);
        transparentOverlay.setVisibility(View.GONE);
        templates = new ArrayList<>();
        availableLabTests = new ArrayList<>();
        // The Handler is created in onCreate on the main thread, so the loader runs there after a
        // 100 ms delay.
        Handler handler = new Handler();
        handler.postDelayed(new LabTestLoader(this), 100);
        AnalyticsLogger.logEvent("LABS_ACTIVITY", "Labs activity");
        TraceMachine.exitMethod();

    }

    /**
     * Shows the overlay, then the dialog; onDismiss hides the overlay when the dialog closes, and
     * an error while showing is only printed.
     */
    private void showAddDialog() {
        try {
            transparentOverlay.setVisibility(View.VISIBLE);
            LabTestDialog customDialog = new LabTestDialog(this);
            customDialog.setPositiveLabel("SAVE AND ADD");
            customDialog.setNegativeLabel("CANCEL");
            customDialog.setDialogTitle("Tests");
            customDialog.setMessage(null);
            customDialog.setCancelable(true);
            customDialog.setOnDismissListener(this);
            customDialog.setListener(this);
            customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a test once: empty names and names already selected are ignored, so adding the same
     * test twice keeps one entry.
     */
    private void addSelectedTest(String labTest) {
        if (selectedLabTests == null) {
            selectedLabTests = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(labTest) && !selectedLabTests.contains(labTest)) {
            selectedLabTests.add(labTest);
            labTestAdapter.setSelectedTests(selectedLabTests);
            labTestAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.next_button: {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectedLabTests", selectedLabTests);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.search: {
                Intent searchIntent = new Intent(this, AutoSuggestionActivity.class);
                searchIntent.putExtra("type", 2);
                startActivityForResult(searchIntent, 1010);
                break;
            }
            case R.id.add:
                showAddDialog();
                break;
        }
    }

    /**
     * The position one past the last available test opens the add dialog: with three tests,
     * position 3 shows it, positions 0 to 2 toggle that test, and any other position is ignored.
     * Unchecking removes the name only if it was selected.
     */
    public void onTestToggled(int position, boolean isChecked) {
        if (position == availableLabTests.size()) {
            showAddDialog();
        } else if (position > -1 && position < availableLabTests.size()) {
            String selectedLabTest = availableLabTests.get(position);
            if (isChecked) {
                addSelectedTest(selectedLabTest);
            } else {
                if (selectedLabTests.contains(selectedLabTest)) {
                    selectedLabTests.remove(selectedLabTest);
                    labTestAdapter.setSelectedTests(selectedLabTests);
                    labTestAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void onTestAdded(String labTest) {
        if (!availableLabTests.contains(labTest)) {
            availableLabTests.add(labTest);
        }
        addSelectedTest(labTest);
        labTestAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 is the request code given to the search screen, opened with type 2; only a
        // RESULT_OK reply carrying an RxLabTest under labs adds its name.
        if (requestCode == 1010) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle.containsKey("labs")) {
                    RxLabTest labsObject = (RxLabTest) bundle.getSerializable("labs");
                    if (labsObject != null) {
                        addSelectedTest(labsObject.getName());
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back, including the back icon, drops the selection and returns no data.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (transparentOverlay != null) {
            transparentOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current one in the shared ApplicationValues each time it
        // comes to the front.
        ApplicationValues.mainActivityName = LabTestSelectActivity.class.getName();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the New Relic application state monitor told of this activity starting and
        // stopping.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
