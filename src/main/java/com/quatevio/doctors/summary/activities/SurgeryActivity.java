package com.quatevio.doctors.summary.activities;

import android.content.Intent;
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
import com.quatevio.doctors.others.Llm;
import com.quatevio.doctors.summary.activities.ui.addsurgery.AddEditSurgeryActivity;
import com.quatevio.doctors.summary.objects.RxSurgery;

import app.di.AppComponent;
import app.di.AppComponentImpl;
import app.prescription.adapters.SurgeryListAdapter;
import app.state.SummaryState;
import summary.SurgeryListPresenter;
import views.SurgeryView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Surgery step of the summary wizard, between lab tests and follow-up advice. Row 0 adds a surgery,
 * the other rows open the editor (AddEditSurgeryActivity) for their surgery.
 */
public class SurgeryActivity extends BasePresenterActivity<SurgeryListPresenter> implements SurgeryView, View.OnClickListener, SurgeryListAdapter.SurgeryClickListener, SurgeryListAdapter.AddSurgeryListener {
    public static final int EDIT_SURGERY = 301;
    @Inject
    public SurgeryListPresenter presenter;
    private RecyclerView surgeryList;
    private SurgeryListAdapter adapter;
    private LinearLayout nextLayout;
    /**
     * Surgery names known to the local database, as the presenter reports them.
     */
    private List<String> surgeryNames = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_surgery;
    }

    @Override
    public void initPresenter() {
        attachPresenter(presenter, this);
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        ((AppComponentImpl) appComponent).injectSurgery(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SummaryState.dirty) {
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        } else {
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
                getSupportActionBar().setTitle(R.string.surgery);
                if (SummaryState.isDraft) {
                    getSupportActionBar().setSubtitle(SummaryState.buildSummaryText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new SurgeryListAdapter();
        adapter.setClickListener(this);
        adapter.setAddListener(this);
        surgeryList = findViewById(R.id.surgery_rv);
        final LinearLayoutManager linearLayoutManager = new Llm(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        surgeryList.setLayoutManager(linearLayoutManager);
        nextLayout = findViewById(R.id.next_layout);
        nextLayout.setOnClickListener(this);

        presenter.initSurgeries();
    }

    @Override
    public void setSurgeries(ArrayList<RxSurgery> surgeries) {
        adapter.setSurgeries(surgeries);
        if (surgeryList.getAdapter() == null) {
            surgeryList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSurgeryOptions(List<String> surgeryNames) {
        this.surgeryNames = surgeryNames;
    }

    /**
     * Position 0 (the add row) adds a surgery; any other position edits the surgery shown there.
     */
    public void openSurgeryEditor(int position, RxSurgery surgery) {
        Intent intent = new Intent(this, AddEditSurgeryActivity.class);
        intent.putExtra(AddEditSurgeryActivity.POSITION, position);
        if (surgery != null) {
            intent.putExtra(AddEditSurgeryActivity.SURGERY, surgery);
        }
        startActivityForResult(intent, EDIT_SURGERY);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next_layout) {
            presenter.goToFollowUpAdvice(this);
            finish();
        }
    }

    /**
     * Back leads to the lab test step, forward to the follow-up advice step.
     */
    @Override
    public void onBackPressed() {
        presenter.goToLabTests(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationValues.mainActivityName = SurgeryActivity.class.getName();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_SURGERY && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            RxSurgery surgery = (RxSurgery) data.getExtras().getSerializable(AddEditSurgeryActivity.SURGERY);
            int position = data.getIntExtra(AddEditSurgeryActivity.POSITION, 0);
            if (surgery != null) {
                // The adapter holds the presenter's list, so it is only told what changed.
                if (position == 0) {
                    presenter.addSurgery(surgery);
                    adapter.notifyDataSetChanged();
                    surgeryList.scrollToPosition(adapter.getItemCount() - 1);
                } else {
                    presenter.updateSurgery(position, surgery);
                    adapter.notifyItemChanged(position);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
