package com.quatevio.doctors.summary.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quatevio.doctors.R;
import com.quatevio.doctors.app.screens.BasePresenterActivity;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.TaskCallback;
import com.quatevio.doctors.others.Llm;
import com.quatevio.doctors.summary.objects.Rx;

import app.di.AppComponent;
import app.di.AppComponentImpl;
import app.prescription.adapters.RxSummaryAdapter;
import app.state.SummaryState;
import summary.RxSummaryPresenter;
import templates.RxActionListener;
import templates.RxDetailsListener;
import views.SummaryView;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Entry of the summary wizard, opened from the chat: the add-new card and the saved prescription
 * templates (the patient's draft first). Picking one puts it into SummaryState and goes on to the
 * diagnosis step.
 */
public class SummaryActivity extends BasePresenterActivity<RxSummaryPresenter> implements SummaryView, RxActionListener, RxDetailsListener, TaskCallback {
    public static final int DEFAULT_INDEX = 0;
    @Inject
    public RxSummaryPresenter presenter;
    private RecyclerView summaryList;
    private RxSummaryAdapter adapter;
    private ArrayList<Rx> prescriptions = new ArrayList<>();
    /**
     * Rows shown after the last read; load-more stays on only while a read brings more rows than
     * the one before (the heading alone, before the first read, brings none).
     */
    private int shownCount = 0;

    /**
     * Opens the wizard from the chat; the context may be the application's.
     */
    public static void start(Context context, boolean fromChat) {
        Intent intent = new Intent(context, SummaryActivity.class);
        intent.putExtra("fromChat", fromChat);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Goes back to the template list from inside the wizard.
     */
    public static void launch(Context context, boolean isDraft) {
        Intent intent = new Intent(context, SummaryActivity.class);
        intent.putExtra("isDraft", isDraft);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_summary;
    }

    @Override
    public void initPresenter() {
        attachPresenter(presenter, this);
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        ((AppComponentImpl) appComponent).injectSummary(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened from the chat, or back inside a draft: the prescription is the consultation's.
        SummaryState.isDraft = getIntent().getBooleanExtra("fromChat", false) || getIntent().getBooleanExtra("isDraft", false);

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
                getSupportActionBar().setTitle(R.string.summary_title);
                getSupportActionBar().setSubtitle(SummaryState.buildSummaryText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        summaryList = findViewById(R.id.summary_rv);
        final LinearLayoutManager linearLayoutManager = new Llm(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        summaryList.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.loadSummaries();
    }

    /**
     * The presenter's onStart detaches it from the template store, so no read lands while the
     * screen is hidden; onStart reads again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStart();
    }

    @Override
    public void showPrescriptions(ArrayList<Rx> prescriptions) {
        // The adapter keeps the list it is given; each loadSummaries starts a new one.
        if (adapter == null || prescriptions != this.prescriptions) {
            adapter = new RxSummaryAdapter(this, this, prescriptions);
            adapter.setActionListener(this);
            adapter.setDetailsListener(this);
            summaryList.setAdapter(adapter);
        }
        this.prescriptions = prescriptions;
        adapter.setShowLoadMore(prescriptions.size() > shownCount && prescriptions.size() > 1);
        shownCount = prescriptions.size();
        adapter.notifyDataSetChanged();
    }

    /**
     * Position 0 starts an empty prescription; any other position starts from a copy of that
     * template, so editing it leaves the saved one untouched.
     */
    @Override
    public void onTemplateSelected(int position) {
        if (position <= 0 || position >= prescriptions.size()) {
            SummaryState.setRx(new Rx());
        } else {
            Gson gson = new Gson();
            SummaryState.setRx(gson.fromJson(gson.toJson(prescriptions.get(position)), Rx.class));
        }
        SummaryState.dirty = false;
        startActivity(new Intent(this, DiagnosisActivity.class));
        finish();
    }

    @Override
    public void onTemplateRemoved(int position) {
        if (position > 0 && position < prescriptions.size()) {
            presenter.deletePrescription(prescriptions.get(position));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter's load-more row was bound.
     */
    @Override
    public void onFinished() {
        presenter.loadMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationValues.mainActivityName = SummaryActivity.class.getName();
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
