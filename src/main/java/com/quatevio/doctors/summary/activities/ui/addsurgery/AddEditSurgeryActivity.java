package com.quatevio.doctors.summary.activities.ui.addsurgery;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.quatevio.doctors.R;
import com.quatevio.doctors.csat.models.ApiResponseGeneric;
import com.quatevio.doctors.csat.models.Status;
import com.quatevio.doctors.summary.objects.RxSurgery;
import com.quatevio.doctors.summary.objects.SurgeryCategory;
import com.quatevio.doctors.summary.objects.SurgeryDropdownItem;
import com.quatevio.doctors.summary.objects.SurgeryListResponse;

import java.util.ArrayList;
import java.util.Arrays;

import app.csat.viewmodels.SurgeryViewModel;
import app.ui.AppToast;

/**
 * Adds or edits one surgery of the summary. The option spinner says whether surgery is needed; the
 * name dropdown lists the categories from consult/getSurgeryCategories (as disabled headings) with
 * their surgeries, between a prompt at 0 and "Others" at the end. Done returns the surgery and
 * the row position ("surgery", "position") to SurgeryActivity.
 */
public class AddEditSurgeryActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String SURGERY = "surgery";
    public static final String POSITION = "position";
    private static final String OTHERS = "Others";

    public RxSurgery surgery;
    public ArrayList<String> surgeryNames = new ArrayList<>();
    public ArrayList<String> surgeryOptions;
    public Spinner surgeryNameDropdown;
    public EditText otherSurgeryInput;
    public String otherSurgeryName = "";
    public EditText surgeryDetailsView;
    private Spinner surgeryOptionSpinner;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_surgery);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.surgery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        position = getIntent().getIntExtra(POSITION, 0);
        surgery = (RxSurgery) getIntent().getSerializableExtra(SURGERY);
        final boolean editing = surgery != null;
        if (!editing) {
            surgery = new RxSurgery();
        }
        final String editedName = surgery.getName();
        final String editedOption = surgery.getOption();

        surgeryOptionSpinner = findViewById(R.id.surgery_option_spinner);
        surgeryNameDropdown = findViewById(R.id.surgery_name_spinner);
        otherSurgeryInput = findViewById(R.id.other_surgery_input);
        surgeryDetailsView = findViewById(R.id.surgery_details_input);
        surgeryDetailsView.setText(surgery.getInstruction());

        surgeryOptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.surgery_options)));
        surgeryOptionSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, surgeryOptions));
        if (editing && surgeryOptions.contains(editedOption)) {
            surgeryOptionSpinner.setSelection(surgeryOptions.indexOf(editedOption));
        }
        surgeryOptionSpinner.setOnItemSelectedListener(new SurgeryTypeSelectionListener(this));
        otherSurgeryInput.addTextChangedListener(new SurgeryNameTextWatcher(this));
        findViewById(R.id.done).setEnabled(false);
        findViewById(R.id.done).setOnClickListener(this);

        // The edited name is put back once the categories arrive.
        surgery.setName(editedName);
        SurgeryViewModel viewModel = new ViewModelProvider(this).get(SurgeryViewModel.class);
        viewModel.getSurgeryListResult().observe(this, new ResponseObserver(this));
        viewModel.fetchSurgeryList();
    }

    /**
     * Fills the name dropdown from the categories; an error leaves only the prompt and "Others".
     */
    static void handleSurgeryResponse(AddEditSurgeryActivity activity, ApiResponseGeneric response) {
        String editedName = activity.surgery.getName();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<SurgeryDropdownItem> items = new ArrayList<>();
        names.add("Select surgery");
        items.add(new SurgeryDropdownItem("Select surgery", true));
        if (response.getStatus() == Status.SUCCESS && response.getData() instanceof SurgeryListResponse) {
            SurgeryListResponse body = (SurgeryListResponse) response.getData();
            if (body.getSurgeryCategories() != null) {
                for (SurgeryCategory category : body.getSurgeryCategories()) {
                    names.add(category.getSurgeryCategory());
                    items.add(new SurgeryDropdownItem(category.getSurgeryCategory(), false));
                    for (String name : category.getSurgerySubCategory()) {
                        names.add(name);
                        items.add(new SurgeryDropdownItem(name, true));
                    }
                }
            }
        } else if (response.getStatus() == Status.ERROR) {
            AppToast.showCenteredAsync("Could not load the surgery list");
        }
        names.add(OTHERS);
        items.add(new SurgeryDropdownItem(OTHERS, true));

        activity.surgeryNames = names;
        activity.surgeryNameDropdown.setAdapter(new SurgeryDropdownAdapter(activity, names, items));
        if (editedName != null && !editedName.isEmpty()) {
            if (names.contains(editedName)) {
                activity.surgeryNameDropdown.setSelection(names.indexOf(editedName));
            } else {
                // A name typed under "Others" earlier.
                activity.otherSurgeryName = editedName;
                activity.otherSurgeryInput.setText(editedName);
                activity.surgeryNameDropdown.setSelection(names.size() - 1);
            }
        }
        activity.surgeryNameDropdown.setOnItemSelectedListener(new SurgeryNameSelectionListener(activity));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.done) {
            if (OTHERS.equals(surgery.getName()) && !otherSurgeryName.isEmpty()) {
                surgery.setName(otherSurgeryName);
            }
            surgery.setInstruction(surgeryDetailsView.getText().toString());
            surgery.setValid(true);
            Intent data = new Intent();
            data.putExtra(SURGERY, surgery);
            data.putExtra(POSITION, position);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
