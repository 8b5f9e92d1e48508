/*
 * Lists lab tests in a RecyclerView. The adapter is made in onCreate and filled in showLabTests
 * after the presenter validates the loaded tests. Two AutoSuggestionActivity flows feed it:
 * editing position 0 opens type 2 with request 101 to add a test, and searchLabTest opens type 5
 * with request 201 to replace the row saved in selectedIndex. editPending then makes that row's
 * next edit mark the test valid. Next continues to surgery only when every row is done and the
 * presenter finds all tests valid; back leads to the medicine screen.
 */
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
import com.quatevio.doctors.summary.objects.RxLabTest;

import app.prescription.adapters.LabTestAdapter;
import app.di.AppComponent;
import app.di.AppComponentImpl;
import summary.LabTestPresenter;
import app.state.SummaryState;
import app.ui.AppToast;
import views.LabTestView;

import java.util.ArrayList;

import javax.inject.Inject;

public class LabTestActivity extends BasePresenterActivity<LabTestPresenter> implements LabTestView, View.OnClickListener, LabTestAdapter.LabTestListener, LabTestAdapter.LabTestAddListener {
    public static final int DEFAULT_CODE = 0;
    @Inject
    public LabTestPresenter presenter;
    private RecyclerView labTestList;
    private LabTestAdapter adapter;
    private LinearLayout nextLayout;
    /**
     * The row a search was started from; -1 until the first searchLabTest call.
     */
    private int selectedIndex = -1;
    /**
     * Set when a search result replaces a row. The next editLabTest call on that row marks its
     * test valid and clears the flag.
     */
    private boolean editPending = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lab_test;
    }

    @Override
    public void initPresenter() {
        attachPresenter(presenter, this);
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        ((AppComponentImpl) appComponent).injectLabTest(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The slide direction follows SummaryState.dirty, as on the other summary screens.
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
                getSupportActionBar().setTitle(R.string.lab_tests);
                if (SummaryState.isDraft) {
                    getSupportActionBar().setSubtitle(SummaryState.buildSummaryText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new LabTestAdapter();
        labTestList = findViewById(R.id.lab_test_rv);
        nextLayout = findViewById(R.id.next_layout);
        // Disabled until showLabTests enables it, so taps before the list is shown are ignored.
        nextLayout.setEnabled(false);
        nextLayout.setOnClickListener(this);

        presenter.loadLabTests();
    }

    /**
     * Coloured only when the adapter reports every row's editing complete; the background is all
     * that changes.
     */
    private void updateNextButton() {
        if (adapter.isEditComplete()) {
            nextLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.dynamic_custom_btn_quatevio));
        } else {
            nextLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.dynamic_gray_button_quatevio));
        }
    }

    @Override
    public void showLabTests(ArrayList<RxLabTest> rxLabTests) {
        // Loaded tests pass through the presenter's validation before the adapter sees them.
        ArrayList<RxLabTest> tests = presenter.validateLabTests(rxLabTests);
        adapter.setLabTests(tests);
        adapter.setListener(this);
        adapter.setAdviceAdapter(this);
        // Rows start out of edit mode.
        adapter.setEditMode(false);
        labTestList.setAdapter(adapter);
        final LinearLayoutManager linearLayoutManager = new Llm(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        labTestList.setLayoutManager(linearLayoutManager);
        nextLayout.setEnabled(true);

        updateNextButton();
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.next_layout) {
            // Two checks are needed to continue: every row done, then every test valid. Done but
            // with an invalid test shows the correction message and stays here.
            if (adapter.isEditComplete()) {
                if (presenter.isAllValid()) {
                    presenter.continueToSurgery(this);
                    finish();
                } else {
                    AppToast.showCenteredAsync(getString(R.string.correct_invliad_tests));
                }
            } else {
                // Scrolls to the first row still being edited; -1 means the adapter found none.
                final int position = adapter.nextEditPosition();
                if (position != -1) {
                    labTestList.smoothScrollToPosition(position);
                }
                AppToast.showCenteredAsync("Please mark all Lab Tests done to continue");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is replaced by a move to the medicine screen through the presenter.
        presenter.continueToMedicine(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationValues.mainActivityName = LabTestActivity.class.getName();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void editLabTest(final int position, final RxLabTest rxLabTest) {
        Intent intent;
        // Position 0 is the add entry and opens the suggestion screen with type 2; rxLabTest is
        // ignored.
        if (position == 0) {
            intent = new Intent(this, AutoSuggestionActivity.class);
            intent.putExtra("type", 2);
            startActivityForResult(intent, 101);
        } else if (rxLabTest != null) {
            // Only the row replaced by the latest search is forced valid, and only on its first
            // edit afterwards. Clearing the flag leaves later edits with the validity the row
            // gives.
            if (editPending && position == selectedIndex) {
                rxLabTest.setValid(true);
                editPending = false;
            }
            // The presenter is updated first, then the adapter row is replaced at the same index.
            presenter.updateLabTest(position, rxLabTest);
            adapter.replaceTest(position, rxLabTest);
            updateNextButton();
        }
    }

    /**
     * Saves the row for onActivityResult and clears any pending flag from an earlier search that
     * was never followed by an edit.
     */
    public void searchLabTest(final int position, final String searchString) {
        selectedIndex = position;
        editPending = false;
        final Intent intent = new Intent(ApplicationValues.appContext, AutoSuggestionActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("search_string", searchString);
        startActivityForResult(intent, 201);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // Without extras nothing is added and the button is not refreshed.
                if (data.getExtras() != null) {
                    final RxLabTest rxLabTest = (RxLabTest) data.getExtras().getSerializable("labs");
                    if (rxLabTest != null) {
                        rxLabTest.setValid(true);
                    }
                    // The presenter is called even when no test came back. The adapter is touched
                    // only when it exists and a test is present.
                    presenter.addLabTest(rxLabTest);
                    if (adapter == null || rxLabTest == null) {
                        return;
                    }
                    adapter.addTest(rxLabTest);
                    labTestList.scrollToPosition(adapter.getItemCount() - 1);
                    updateNextButton();
                }
            } else if (requestCode == 201 && data.getExtras() != null) {
                RxLabTest rxLabTest = (RxLabTest) data.getExtras().getSerializable("labs");
                if (rxLabTest != null) {
                    rxLabTest.setValid(true);
                }
                // Replaces the remembered row in both presenter and adapter and arms editPending
                // for that row's next edit.
                presenter.setLabTest(selectedIndex, rxLabTest);
                editPending = true;
                adapter.updateTest(selectedIndex, rxLabTest);
                labTestList.scrollToPosition(selectedIndex);
                updateNextButton();
            }
        }
        // Called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
