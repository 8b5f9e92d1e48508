package com.quatevio.doctors.summary.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.screens.BasePresenterActivity;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.others.Llm;
import com.quatevio.doctors.summary.activities.ui.addmedicine.model.Message;
import com.quatevio.doctors.summary.objects.RxMedicine;

import app.callbacks.AllergyListener;
import app.di.AppComponent;
import app.di.AppComponentImpl;
import app.medicine.AddEditMedicineFragment;
import app.medicine.MDMSearchDialogFragment;
import app.prescription.adapters.MedicineAdapter;
import app.state.SummaryState;
import app.ui.AppToast;
import prescription.dialogs.AllergyDialog;
import summary.MedicinePresenter;
import views.MedicineView;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Medicine step of the summary wizard, between diagnosis and lab tests. Row 0 adds a medicine and
 * the other rows edit theirs; both open AddEditMedicineFragment over the list, which hands the
 * result back through onMedicineSaved.
 */
public class MedicineActivity extends BasePresenterActivity<MedicinePresenter> implements MedicineView, View.OnClickListener, MedicineAdapter.MedicineListener, MedicineAdapter.MedicineAddListener, AllergyListener, AddEditMedicineFragment.OnMedicineSavedListener {
    public static final int DEFAULT_CODE = 0;
    @Inject
    public MedicinePresenter presenter;
    private RecyclerView medicineList;
    private MedicineAdapter adapter;
    private LinearLayout nextLayout;
    /**
     * Row whose medicine is open in the editor; 0 while a new medicine is being added.
     */
    private int editPosition = 0;

    /**
     * Opens the allergy question for the patient of this prescription.
     */
    public static void showDetailsDialog(MedicineActivity activity) {
        new AllergyDialog(activity, activity).show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_medicine;
    }

    @Override
    public void initPresenter() {
        attachPresenter(presenter, this);
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        ((AppComponentImpl) appComponent).injectMedicine(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SummaryState.dirty) {
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        } else {
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        setUpToolbar();

        adapter = new MedicineAdapter(this);
        adapter.setListener(this);
        adapter.setAddListener(this);
        medicineList = findViewById(R.id.medicine_rv);
        final LinearLayoutManager linearLayoutManager = new Llm(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        medicineList.setLayoutManager(linearLayoutManager);
        nextLayout = findViewById(R.id.next_layout);
        nextLayout.setOnClickListener(this);

        presenter.loadMedicines();
    }

    /**
     * The editor fragment takes the action bar over, so it is set again when the editor closes.
     */
    private void setUpToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
                getSupportActionBar().setTitle(R.string.medicines);
                if (SummaryState.isDraft) {
                    getSupportActionBar().setSubtitle(SummaryState.buildSummaryText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMedicines(ArrayList<RxMedicine> medicines) {
        adapter.setMedicines(medicines);
        if (medicineList.getAdapter() == null) {
            medicineList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMedicineConfirm(int position, boolean valid) {
        if (valid) {
            presenter.continueToLabTest(this);
            finish();
        } else {
            medicineList.smoothScrollToPosition(position);
            AppToast.showCenteredAsync(getString(R.string.select_before_after_food));
        }
    }

    /**
     * Position 0 with no medicine adds one, through the MDM drug search where it is enabled for
     * the doctor; otherwise the medicine at that row is edited.
     */
    public void onMedicineAction(int position, RxMedicine medicine) {
        editPosition = position;
        if (position == 0 && DoctorAppUtils.isMedicineSearchEnabledForDoctor()) {
            new MDMSearchDialogFragment().show(getSupportFragmentManager(), MDMSearchDialogFragment.TAG);
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AddEditMedicineFragment.newInstance(position == 0 ? null : medicine))
                .addToBackStack(null)
                .commit();
    }

    /**
     * A null medicine is a failed save: the editor stays open with its message.
     */
    @Override
    public void onMedicineSaved(RxMedicine rxMedicine, Message messageFromCognitive) {
        if (rxMedicine == null) {
            return;
        }
        if (editPosition == 0) {
            presenter.addMedicine(rxMedicine);
        } else {
            presenter.updateMedicine(editPosition, rxMedicine);
        }
        closeEditor();
        adapter.notifyDataSetChanged();
        medicineList.scrollToPosition(editPosition == 0 ? adapter.getItemCount() - 1 : editPosition);
    }

    private void closeEditor() {
        getSupportFragmentManager().popBackStackImmediate();
        setUpToolbar();
    }

    public void removeMedicine(int position) {
        presenter.removeMedicine(position);
    }

    /**
     * The patient is allergic to the given medicine; the prescription carries it.
     */
    public void markAllergic(String medicine) {
        SummaryState.getRx().setAllergic(true);
        SummaryState.getRx().setAllergicMed(medicine);
    }

    /**
     * The patient has no allergies to add: the prescription goes on with the known ones.
     */
    public void showAllergies() {
        SummaryState.getRx().setAllergic(false);
        SummaryState.getRx().setAllergicMed("");
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.next_layout) {
            if (adapter.isEditComplete()) {
                presenter.checkMedicines();
            } else {
                AppToast.showCenteredAsync("Please mark all Medicines done to continue");
            }
        }
    }

    /**
     * Back closes an open editor first; otherwise it leads to the diagnosis step.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            closeEditor();
            return;
        }
        presenter.continueToDiagnosis(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationValues.mainActivityName = MedicineActivity.class.getName();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
