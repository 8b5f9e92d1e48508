/*
 * Lets the user browse templates in five category tabs, select some of them, and add, edit,
 * archive or search templates. onCreate builds one TemplateListFragment per entry of categories,
 * in tab order. syncCurrentTab keeps currentCategory and the pager on the selected tab.
 * selectedTemplates is changed by addToSelection, removeFromSelection, archiveSelected,
 * onTemplateSaved and search results, and each change ends in updateViewState, which switches the
 * toolbar between browse mode and selection mode. Every dialog shows overlayLayout first and has
 * this activity as dismiss listener; search results come back through onActivityResult with
 * request code 1010.
 */
package com.quatevio.doctors.templates.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.app.ormlight.TemplateDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.summary.activities.AutoSuggestionActivity;
import com.quatevio.doctors.views.DaViewPager;
import com.google.android.material.tabs.TabLayout;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.tracing.TraceMachine;

import java.util.ArrayList;

import labtestdialogs.LabTestDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapters2.ConsultationPagerAdapter;

import app.dialog.ArchiveDialog;
import app.dialog.TemplateAddedDialog;

import templates.TemplateListFragment;

import templatelisteners.ArchiveListener;
import templatelisteners.TemplateSaveListener;
import callbacks.TemplateHost;

@Instrumented
public class TemplateDirectoryActivity extends AppCompatActivity implements View.OnClickListener, LabTestDialog.LabTestDialogListener,
        TabLayout.OnTabSelectedListener, TemplateSaveListener, DialogInterface.OnDismissListener, ArchiveListener, TemplateHost {

    /**
     * Index matches tab and fragment position; the same strings are compared with currentCategory
     * in onActivityResult and in the search switch, so a rename must change those too.
     */
    public static final String[] categories = {"Questions", "Diagnosis", "Medicines", "Tests", "Advice"};
    /**
     * Null until syncCurrentTab runs at the end of onCreate; afterwards it sets the dialog
     * category, the selection-mode title and the search type.
     */
    private String currentCategory;
    private TabLayout tabLayout;
    private DaViewPager viewPager;
    /**
     * Indexed by tab position; every use checks the position against categories.length first.
     */
    private ArrayList<TemplateListFragment> fragments;
    private Toolbar toolbar;
    private AppCompatTextView titleText;
    private AppCompatImageView addButton;
    private AppCompatImageView editButton;
    private AppCompatImageView archiveButton;
    private LinearLayout overlayLayout;
    private View dropShadow;
    /**
     * Keeps insertion order; the edit action works on the first element.
     */
    private ArrayList<Template> selectedTemplates;
    /**
     * Source of the latest addToSelection call; it starts as "", so the first call from a
     * non-empty source clears the list, which is still empty.
     */
    private String currentSource = "";

    /**
     * When no tab is selected the position is -1, and category and page stay as they were.
     */
    private void syncCurrentTab() {
        int position = tabLayout.getSelectedTabPosition();
        if (position > -1 && position < categories.length) {
            currentCategory = categories[position];
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Example: 0 selected gives browse mode with add, tabs, shadow, swiping and the "Templates
     * Directory" title. 1 selected also shows edit. 3 selected shows archive but not edit, with
     * tabs hidden and swiping off, so the selection stays within one category.
     */
    private void updateViewState() {
        if (selectedTemplates.size() == 1) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
        if (selectedTemplates.size() < 1) {
            archiveButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            titleText.setText("Templates Directory");
            toolbar.setBackgroundColor(getResources().getColor(R.color.quatevio_blue_dark));
            tabLayout.setVisibility(View.VISIBLE);
            dropShadow.setVisibility(View.VISIBLE);
            viewPager.setSwipeEnabled(true);
        } else {
            archiveButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            titleText.setText(currentCategory);
            toolbar.setBackgroundColor(getResources().getColor(R.color.low_impact_text));
            tabLayout.setVisibility(View.GONE);
            dropShadow.setVisibility(View.GONE);
            viewPager.setSwipeEnabled(false);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Both selecting and reselecting a tab resync the category and the pager page.
        syncCurrentTab();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Example: selecting A from source "x" and then B from "y" leaves only B. Sources are compared
     * ignoring case, and a template already in the list (by equals) is not added twice.
     */
    public void addToSelection(Template template, String source) {
        if (!currentSource.equalsIgnoreCase(source)) {
            selectedTemplates.clear();
            currentSource = source;
        }
        if (!selectedTemplates.contains(template)) {
            selectedTemplates.add(template);
        }
        updateViewState();
    }

    /**
     * Removing a template that is not selected only refreshes the toolbar state.
     */
    public void removeFromSelection(Template template) {
        if (selectedTemplates.contains(template)) {
            selectedTemplates.remove(template);
        }
        updateViewState();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        syncCurrentTab();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the search screen started with code 1010 that come back OK are
        // handled.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            Template template = (Template) data.getSerializableExtra("template");
            // A template with non-empty content is added to the current tab's list and to the
            // selection, then a confirmation dialog is shown and the screen enters selection mode.
            if (template != null && template.getContent() != null && !template.getContent().isEmpty()) {
                int position = tabLayout.getSelectedTabPosition();
                if (position > -1 && position < categories.length) {
                    fragments.get(position).addTemplate(template);
                }
                selectedTemplates.add(template);
                try {
                    overlayLayout.setVisibility(View.VISIBLE);
                    TemplateAddedDialog labTestDialog = new TemplateAddedDialog(this);
                    labTestDialog.setCancelable(true);
                    labTestDialog.setOnDismissListener(this);
                    labTestDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateViewState();
            } else {
                // Otherwise the picked text is sent as a template message. Example: "X" under
                // Medicines builds {"Prescription":[{"itemNumber":"1","medicineName":"X",…}]},
                // with the other medicine fields left empty.
                String clickedText = data.getStringExtra("clickedText");
                if (clickedText != null && !clickedText.isEmpty()) {
                    JSONObject referralInfoJSON = new JSONObject();
                    if (currentCategory.equalsIgnoreCase("Medicines")) {
                        try {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject medicineInfoJSON = new JSONObject();

                            medicineInfoJSON.put("itemNumber", "1");
                            medicineInfoJSON.put("medicineName", clickedText);
                            medicineInfoJSON.put("medicineDosageDuration", "");
                            medicineInfoJSON.put("medicineDosagePattern", "");
                            medicineInfoJSON.put("medicineInstruction", "");
                            medicineInfoJSON.put("medicineDescription", "");
                            medicineInfoJSON.put("medicineBeforeMeal", "");
                            medicineInfoJSON.put("medicineAfterMeal", "");

                            jsonArray.put(medicineInfoJSON);

                            referralInfoJSON.put("Prescription", jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (currentCategory.equalsIgnoreCase("Tests")) {
                        try {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject medicineInfoJSON = new JSONObject();

                            medicineInfoJSON.put("itemNumber", "1");
                            medicineInfoJSON.put("testName", clickedText);
                            medicineInfoJSON.put("testPreparation", "");
                            medicineInfoJSON.put("testDescription", "");

                            jsonArray.put(medicineInfoJSON);
                            referralInfoJSON.put("Labs", jsonArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Message type by category: Medicines gives PRESCRIPTION, Diagnosis gives
                    // DIAGNOSIS, Tests gives LABS, and Questions and Advice give TEXT.
                    RestAPIUtils.sendTemplateMessage(clickedText, "General Medicine", currentCategory.equalsIgnoreCase("Medicines") ? "PRESCRIPTION" : currentCategory.equalsIgnoreCase("Diagnosis") ? "DIAGNOSIS" : currentCategory.equalsIgnoreCase("Tests") ? "LABS" : "TEXT", currentCategory, JSONObjectInstrumentation.toString(referralInfoJSON));
                    // Reloads the current tab, clears the selection and shows the confirmation
                    // dialog, as after a dialog save.
                    onTemplateSaved(clickedText);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                try {
                    overlayLayout.setVisibility(View.VISIBLE);
                    // A new-template dialog: no template, labelled "Add", tied to the current
                    // category.
                    LabTestDialog labTestDialog = new LabTestDialog(this);
                    labTestDialog.setListener(this);
                    labTestDialog.setCategory(currentCategory);
                    labTestDialog.setTemplate(null);
                    labTestDialog.init();
                    labTestDialog.setPositiveLabel("Add");
                    labTestDialog.setNegativeLabel("Cancel");
                    labTestDialog.setCancelable(true);
                    labTestDialog.setOnDismissListener(this);
                    labTestDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edit:
                try {
                    overlayLayout.setVisibility(View.VISIBLE);
                    // Edit is visible only when exactly one template is selected, so the first
                    // element is that template.
                    Template selectedTemplate = selectedTemplates.get(0);
                    LabTestDialog labTestDialog = new LabTestDialog(this);
                    labTestDialog.setListener(this);
                    labTestDialog.setCategory(currentCategory);
                    labTestDialog.setTemplate(selectedTemplate);
                    labTestDialog.init();
                    labTestDialog.setPositiveLabel("Save");
                    labTestDialog.setNegativeLabel("Cancel");
                    labTestDialog.setCancelable(true);
                    labTestDialog.setOnDismissListener(this);
                    labTestDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.archive:
                try {
                    overlayLayout.setVisibility(View.VISIBLE);
                    ArchiveDialog labTestDialog = new ArchiveDialog(this);
                    // The dialog is told how many templates are selected; its listener is this
                    // activity, which provides archiveSelected and onArchiveCancelled.
                    labTestDialog.setNumber(String.valueOf(selectedTemplates.size()));
                    labTestDialog.setListener(this);
                    labTestDialog.setOnDismissListener(this);
                    labTestDialog.setCancelable(true);
                    labTestDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.search:
                Intent searchActivity = new Intent(this, AutoSuggestionActivity.class);
                // Advice is passed by name, the other categories by their suggestion type number
                switch (currentCategory) {
                    case "Questions":
                        searchActivity.putExtra("type", 3);
                        break;
                    case "Diagnosis":
                        searchActivity.putExtra("type", 1);
                        break;
                    case "Medicines":
                        searchActivity.putExtra("type", 0);
                        break;
                    case "Tests":
                        searchActivity.putExtra("type", 2);
                        break;
                    case "Advice":
                        searchActivity.putExtra("type", "Advice");
                        break;
                }
                // The result comes back to onActivityResult under request code 1010.
                startActivityForResult(searchActivity, 1010);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceMachine.startTracing("TemplateDirectoryActivity");
        TraceMachine.enterMethod(null, "TemplateDirectoryActivity#onCreate", null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_directory);

        ApplicationValues.screenName = TemplateDirectoryActivity.class.getName();

        // Must exist before updateViewState runs below, since that method reads its size.
        selectedTemplates = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppCompatImageView backImage = findViewById(R.id.back);
        backImage.setOnClickListener(this);

        titleText = findViewById(R.id.tab_text);

        addButton = findViewById(R.id.add);
        addButton.setOnClickListener(this);

        AppCompatImageView searchImage = findViewById(R.id.search);
        searchImage.setOnClickListener(this);

        editButton = findViewById(R.id.edit);
        editButton.setOnClickListener(this);

        archiveButton = findViewById(R.id.archive);
        archiveButton.setOnClickListener(this);

        tabLayout = findViewById(R.id.tab_layout);

        dropShadow = findViewById(R.id.drop_shadow);
        viewPager = findViewById(R.id.view_pager);

        overlayLayout = findViewById(R.id.overlay_layout);

        // Runs before the fragments exist and before currentCategory is set; with an empty
        // selection only the browse branch runs, which does not read the category.
        updateViewState();

        fragments = new ArrayList<>();

        for (String category : categories) {
            int type;
            type = TemplateListFragment.DEFAULT_INDEX;
            Bundle bundle = new Bundle();
            // Each fragment gets its category under "fragment_extra_type" and this activity as its
            // host.
            bundle.putString("fragment_extra_type", category);
            TemplateListFragment templateListFragment = new TemplateListFragment();
            templateListFragment.setArguments(bundle);
            templateListFragment.setHost(this);
            fragments.add(templateListFragment);
        }

        ConsultationPagerAdapter consultationPagerAdapter = new ConsultationPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(consultationPagerAdapter);

        // The tabs take their entries from the pager adapter, so tab positions match the order of
        // fragments.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);

        // Sets the initial currentCategory, which the add, search and result paths depend on.
        syncCurrentTab();
        TraceMachine.exitMethod();

    }

    @Override
    public void onTemplateSaved(String consultationID) {
        int position = tabLayout.getSelectedTabPosition();
        if (position > -1 && position < categories.length) {
            fragments.get(position).reloadTemplates();
        }
        selectedTemplates.clear();
        try {
            overlayLayout.setVisibility(View.VISIBLE);
            TemplateAddedDialog labTestDialog = new TemplateAddedDialog(this);
            labTestDialog.setCancelable(true);
            labTestDialog.setOnDismissListener(this);
            labTestDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateViewState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks every selected template archived with "1", writes them back in one bulk call, then
     * reloads the current tab and clears the selection. All of it sits in one try, so a failed
     * write skips the reload and leaves the selection in place.
     */
    public void archiveSelected() {
        try {
            ArrayList<Template> templatesList = new ArrayList<>();
            for (Template template : selectedTemplates) {
                template.setArchived("1");
                templatesList.add(template);
            }
            TemplateDatabaseManager.getInstance().bulkInsertTemplate(templatesList);
            int position = tabLayout.getSelectedTabPosition();
            if (position > -1 && position < categories.length) {
                fragments.get(position).reloadTemplates();
            }
            selectedTemplates.clear();
            updateViewState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onArchiveCancelled() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updated on every resume, so the shared value names this screen whenever it returns to
        // the front.
        ApplicationValues.mainActivityName = TemplateDirectoryActivity.class.getName();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports this screen's start to ApplicationStateMonitor; onStop reports the matching
        // stop.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
