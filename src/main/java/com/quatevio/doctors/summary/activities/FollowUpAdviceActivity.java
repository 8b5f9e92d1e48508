/*
 * Lists follow-up advice in a RecyclerView through AdviceAdapter. Position 0 opens
 * AutoSuggestionActivity (type 4), and a non-empty template that comes back becomes a new advice
 * item. Edits and removals at other positions go to the presenter first; the adapter is then only
 * notified and is not given new data. The next button leads to the summary review only when the
 * adapter reports every item done, and back leads to the surgery screen.
 */
package com.quatevio.doctors.summary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.app.screens.BasePresenterActivity;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.others.Llm;
import com.quatevio.doctors.summary.objects.RxFollowUpAdvice;

import app.prescription.adapters.AdviceAdapter;
import app.di.AppComponent;
import app.di.AppComponentImpl;
import summary.FollowUpAdvicePresenter;
import app.state.SummaryState;
import app.ui.AppToast;
import views.FollowUpAdviceView;

import java.util.ArrayList;

import javax.inject.Inject;

public class FollowUpAdviceActivity extends BasePresenterActivity<FollowUpAdvicePresenter> implements FollowUpAdviceView, View.OnClickListener, AdviceAdapter.AdviceListener, AdviceAdapter.AdviceChangeListener {
    public static final int DEFAULT_CODE = 0;
    @Inject
    FollowUpAdvicePresenter presenter;
    private RecyclerView adviceList;
    /**
     * Assigned only in showAdvice; each call replaces it with a new adapter.
     */
    private AdviceAdapter adapter;
    private LinearLayout nextLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_follow_up_advice;
    }

    @Override
    public void initPresenter() {
        attachPresenter(presenter, this);
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        ((AppComponentImpl) appComponent).injectFollowUpAdvice(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same slide direction rule as the other summary screens: left when SummaryState.dirty is
        // set, right otherwise.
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
                getSupportActionBar().setTitle(R.string.follow_up_and_advice);
                if (SummaryState.isDraft) {
                    getSupportActionBar().setSubtitle(SummaryState.buildSummaryText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        nextLayout = findViewById(R.id.next_layout);
        // Next gets its listener before any data loads; onClick then relies on adapter having been
        // set by showAdvice.
        nextLayout.setOnClickListener(this);
        adviceList = findViewById(R.id.follow_up_advice_rv);

        presenter.loadAdvices();
    }

    /**
     * Only the background changes: grey until the adapter reports every item done, coloured after
     * that.
     */
    private void updateNextButton() {
        if (!adapter.isAllDone()) {
            nextLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.dynamic_gray_button_quatevio));
        } else {
            nextLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.dynamic_custom_btn_quatevio));
        }
    }

    @Override
    public void showAdvice(ArrayList<RxFollowUpAdvice> rxFollowUpAdviceArrayList) {
        // Builds a new adapter on every call, with this activity as both its add listener and its
        // change listener.
        adapter = new AdviceAdapter(this, rxFollowUpAdviceArrayList);
        adapter.setAddListener(this);
        adapter.setChangeListener(this);
        adviceList.setAdapter(adapter);
        // Llm is used as the vertical layout manager and set after the adapter.
        final LinearLayoutManager linearLayoutManager = new Llm(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adviceList.setLayoutManager(linearLayoutManager);
        updateNextButton();
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.next_layout) {

            // Continuing needs every item marked done. The presenter then opens the summary
            // review, and this screen finishes.
            if (!adapter.isAllDone()) {
                AppToast.showCenteredAsync("Please mark done to continue");
            } else {
                presenter.continueToSummaryReview(this);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is replaced by a move to the surgery screen through the presenter, then this screen
        // finishes.
        presenter.continueToSurgery(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationValues.mainActivityName = FollowUpAdviceActivity.class.getName();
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

    /**
     * The presenter removes the item first, then the adapter is told about the same index, so both
     * must use the same position numbering.
     */
    public void removeAdvice(final int position) {
        presenter.removeAdvice(position);
        adapter.notifyItemRemoved(position);
        updateNextButton();
    }

    public void editAdvice(final int position, final RxFollowUpAdvice advice) {
        Intent intent;
        // Position 0 is the add entry: it opens the suggestion screen, and the advice argument is
        // ignored.
        if (position == 0) {
            intent = new Intent(this, AutoSuggestionActivity.class);
            intent.putExtra("type", 4);
            startActivityForResult(intent, 101);
        } else if (advice != null) {
            presenter.updateAdvice(position, advice);
            adapter.notifyItemChanged(position);
            updateNextButton();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only OK replies are handled. A missing template or one with blank content adds nothing,
        // but the button colour is still refreshed.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                final Template template = (Template) data.getExtras().getSerializable("template");
                if (template != null && !TextUtils.isEmpty(template.getContent())) {
                    RxFollowUpAdvice rxFollowUpAdvice = new RxFollowUpAdvice();
                    // A new advice item starts in edit mode so the user can adjust its text in the
                    // row.
                    rxFollowUpAdvice.setEditMode(true);
                    rxFollowUpAdvice.setAdvice(template.getContent());
                    presenter.addAdvice(rxFollowUpAdvice);
                    adapter.notifyDataSetChanged();
                    // Scrolls to the last row, which holds the item just added.
                    adviceList.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
                updateNextButton();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
