/*
 * Shows prescription summaries as cards, with an add card at position 0 and a load-more row at
 * position rxList.size(). Card rows read rxList at the same index as the adapter position, so
 * entry 0 of the list is never drawn as a card because its slot holds the add card. Binding the
 * load-more row can fire loadMoreListener, depending on showLoadMore and the list size. Each card
 * is marked as a draft when its label matches the patient name held in SummaryState. The listeners
 * are passed to holders when they are created, so they need to be set before the list is shown.
 */
package app.prescription.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.TaskCallback;
import com.quatevio.doctors.summary.objects.Rx;
import com.quatevio.doctors.summary.objects.RxLabTest;
import com.quatevio.doctors.summary.objects.RxMedicine;
import com.quatevio.doctors.summary.objects.RxSurgery;

import app.summary.holders.AddSummaryCardViewHolder;
import app.summary.holders.SummaryCardViewHolder;
import templates.RxActionListener;
import templates.RxDetailsListener;
import app.state.SummaryState;
import app.consultation.ui.LoadMoreViewHolder;

import java.util.ArrayList;
import java.util.Iterator;

public final class RxSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Controls both the loading indicator on the load-more row and whether binding that row fires
     * the callback. setShowLoadMore does not notify, so a change shows up only the next time that
     * row is bound.
     */
    private boolean showLoadMore;

    private TaskCallback loadMoreListener;
    private ArrayList<Rx> rxList;

    /**
     * Passed only to summary-card holders in onCreateViewHolder.
     */
    private RxDetailsListener detailsListener;

    /**
     * Passed to both the add-card and summary-card holders at creation.
     */
    private RxActionListener actionListener;

    public RxSummaryAdapter(
            Context context,
            TaskCallback task,
            ArrayList<Rx> rxList) {
        this.showLoadMore = false;
        this.loadMoreListener = task;
        this.rxList = rxList;
    }

    public final void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    public final void setDetailsListener(RxDetailsListener detailsListener) {
        this.detailsListener = detailsListener;
    }

    public final void setActionListener(RxActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public final int getItemCount() {
        // The count is the list size plus one, because position rxList.size() is the load-more
        // row.
        return rxList.size() + 1; // +1 for the load-more row
    }

    // View types: 0 = add-new card, 1 = summary card, 3000 = load more
    @Override
    public final int getItemViewType(int position) {
        // Position 0 is checked first, matching onBindViewHolder. With an empty rxList the count
        // is 1, and that single position gets the add card type.
        if (position == 0)
            return 0;

        // Example: with three entries the count is 4, so position 0 is the add card, positions 1
        // and 2 are cards, and position 3 is load more.
        if (position == rxList.size()) {
            return 3000;
        }

        return 1;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder httpHolder, int position) {
        // Positions map to rows the same way getItemViewType maps them, so each cast below matches
        // the holder created for that type.
        if (position > -1 && position < getItemCount()) {
            if (position == 0) {
                ((AddSummaryCardViewHolder) httpHolder).addSummaryCard.setVisibility(View.VISIBLE);
            } else if (position == rxList.size()) {
                ((LoadMoreViewHolder) httpHolder).setLoadingVisible(showLoadMore);
                // With a single entry, position 1 is both the load-more row and position 1, so the
                // callback never fires. With three entries it fires whenever position 3 is bound
                // while showLoadMore is true.
                if (loadMoreListener != null && position != 1 && showLoadMore) {
                    loadMoreListener.onFinished();
                }
            } else {
                SummaryCardViewHolder tHolder = (SummaryCardViewHolder) httpHolder;
                // Resets the details area on every bind, so a reused holder does not keep it open
                // from its last row.
                tHolder.detailsLayout.setVisibility(View.GONE);
                Rx rx = rxList.get(position);

                // Load status
                if (rx.getLabel().equals(SummaryState.patientName + "_draft")) {
                    tHolder.titleText.setText("Draft (" + SummaryState.patientInfo + ", "+ SummaryState.visitId +")");
                    tHolder.titleText.setTextColor(ContextCompat.getColor(ApplicationValues.appContext, R.color.red));
                    // Each branch sets both colour and typeface, because a reused holder would
                    // otherwise keep the draft styling or the bold styling from a previous row.
                    tHolder.titleText.setTypeface(Typeface.create(tHolder.titleText.getTypeface(), Typeface.NORMAL));
                } else {
                    tHolder.titleText.setTextColor(ContextCompat.getColor(ApplicationValues.appContext, R.color.high_impact_text));
                    tHolder.titleText.setTypeface(tHolder.titleText.getTypeface(), Typeface.BOLD);
                    tHolder.titleText.setText(rx.getLabel());
                }

                // Load diagnosis
                if (!TextUtils.isEmpty(rx.getRxDiagnosis().getTitle())) {
                    tHolder.diagnosisName.setText(rx.getRxDiagnosis().getTitle());
                    tHolder.diagnosisSection.setVisibility(View.VISIBLE);
                } else {
                    tHolder.diagnosisSection.setVisibility(View.GONE);
                }

                // Load medicines
                if (rx.getRxMedicines() != null && !rx.getRxMedicines().isEmpty()) {
                    // The names are joined with a leading comma, which is then dropped. For
                    // example, ["A", "B"] builds ",A,B", which becomes "A,B". The list is
                    // non-empty here, so there is always a comma to strip.
                    String medNames = "";
                    for (RxMedicine medicine :
                            rx.getRxMedicines()) {
                        medNames += "," + medicine.getName();
                    }
                    medNames = medNames.substring(1);
                    tHolder.medicineNames.setText(medNames);
                    tHolder.medicineSection.setVisibility(View.VISIBLE);
                } else {
                    tHolder.medicineSection.setVisibility(View.GONE);
                }

                // Load lab tests
                if (rx.getRxLabTests() != null && !rx.getRxLabTests().isEmpty()) {

                    String labNames = "";

                    try {
                        Iterator<RxLabTest> iterator = rx.getRxLabTests().iterator();
                        String joinedLabs = "";

                        while (iterator.hasNext()) {
                            RxLabTest test = iterator.next();
                            // Skips null tests and unnamed tests. If every one is skipped, the
                            // joined text stays empty and the section still shows, with no text.
                            if (test != null && test.getName() != null) {
                                joinedLabs = joinedLabs + "," + test.getName();
                            }
                        }

                        labNames = joinedLabs.isEmpty() ? "" : joinedLabs.substring(1);
                    } catch (Exception e) {
                        // On any exception, the failure is logged and the empty text is kept, so
                        // the card still binds.
                        AppAnalyticsEvents.logException(e);
                    }

                    tHolder.labsNames.setText(labNames);
                    tHolder.labsSection.setVisibility(View.VISIBLE);
                } else {
                    tHolder.labsSection.setVisibility(View.GONE);
                }

                // Load surgery
                if (rx.getRxSurgeries() != null && !rx.getRxSurgeries().isEmpty()) {

                    // Built the same way as the lab names: null surgeries and unnamed ones are
                    // skipped, and an empty result leaves the section visible with no text.
                    String testIds = "";

                    try {
                        String joinedSurgeries = "";
                        for (RxSurgery surgery : rx.getRxSurgeries()) {
                            if (surgery != null && surgery.getName() != null) {
                                joinedSurgeries = joinedSurgeries + "," + surgery.getName();
                            }
                        }

                        testIds = joinedSurgeries.isEmpty() ? "" : joinedSurgeries.substring(1);
                    } catch (Exception e) {
                        AppAnalyticsEvents.logException(e);
                    }
                    tHolder.surgeryNames.setText(testIds);
                    tHolder.surgerySection.setVisibility(View.VISIBLE);
                } else {
                    tHolder.surgerySection.setVisibility(View.GONE);
                }

                // Load advice
                if (rx.getRxFollowUpAdvice() != null && !rx.getRxFollowUpAdvice().getAdvice().isEmpty()) {
                    String advice = rx.getRxFollowUpAdvice().getAdvice();
                    tHolder.adviceText.setText(advice);
                    tHolder.adviceSection.setVisibility(View.VISIBLE);
                } else {
                    tHolder.adviceSection.setVisibility(View.GONE);
                }

                // Load followup
                if (rx.getRxFollowUpAdvice() != null && !rx.getRxFollowUpAdvice().getFollowUp().isEmpty()) {
                    String followUp = rx.getRxFollowUpAdvice().getFollowUp();
                    tHolder.followupText.setText(followUp);
                    tHolder.followupSection.setVisibility(View.VISIBLE);
                } else {
                    tHolder.followupSection.setVisibility(View.GONE);
                }
            }
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view types here match the three values getItemViewType returns. The listeners are
        // captured now, so changing them later does not affect existing holders.
        RecyclerView.ViewHolder notificationViewHolder;

        switch (viewType) {
            case 0:
                notificationViewHolder = new AddSummaryCardViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.row_new_rx, parent, false
                        ), actionListener
                );
                break;
            case 1:
                notificationViewHolder = new SummaryCardViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.row_rx_template, parent, false),
                        actionListener, detailsListener
                );
                break;
            case 3000:
                notificationViewHolder = new LoadMoreViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.layout_load_more, parent, false)
                );
                break;
            default:
                notificationViewHolder = null;
                break;
        }

        return notificationViewHolder;
    }
}
