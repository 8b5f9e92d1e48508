/*
 * Displays consultations in a RecyclerView with a load-more footer after the last row, and asks
 * the host for the next page as the user scrolls near the end. getItemViewType gives the footer
 * position type 3000 and every other row 3001 or 3002, depending on screenName. onCreateViewHolder
 * inflates a holder for each type, and onBindViewHolder fills rows, wires their click and
 * long-click callbacks, and sets the footer spinner from loadingMore. The adapter reads the
 * caller's list directly, so changes to that list appear once the adapter is notified.
 */
package home.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.common.TaskCallback;

import app.callback.PageListener;
import app.consultation.listeners.ConsultItemListener;
import app.consultation.ui.ConsultationViewHolder;
import app.consultation.ui.LoadMoreViewHolder;
import app.preferences.SecurePrefs;

import java.util.ArrayList;
import java.util.List;

public final class ConsultationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read only when the footer is bound, so a change made through setLoadingMore shows once that
     * row is rebound.
     */
    private boolean loadingMore = false;
    /**
     * Held as the list passed to the constructor; its size fixes the footer position and the
     * load-more trigger point.
     */
    private List<Consultation> consultations;
    private TaskCallback loadMoreListener;
    /**
     * Picks between row types 3001 and 3002 and is compared ignoring case, so it must be non-null
     * whenever a consultation row is typed.
     */
    private String screenName;
    private PageListener itemClickListener;
    private ConsultItemListener longClickListener;

    public ConsultationAdapter(ArrayList<Consultation> consultationArrayList, FragmentActivity fragmentActivity, TaskCallback taskCallback, String str, PageListener pageListener, ConsultItemListener consultItemListener) {
        this.consultations = consultationArrayList;
        this.loadMoreListener = taskCallback;
        this.screenName = str;
        this.itemClickListener = pageListener;
        this.longClickListener = consultItemListener;
    }

    /**
     * Only stores the flag and does not notify the adapter, so the caller must refresh the footer
     * row for the spinner to change.
     */
    public final void setLoadingMore(boolean z) {
        this.loadingMore = z;
    }

    // One extra row at the end holds the "load more" footer.
    @Override
    public final int getItemCount() {
        List<Consultation> list = this.consultations;
        // For example, 25 consultations give 26 rows with the footer at position 25; an empty or
        // null list shows nothing, not even the footer.
        return (list == null || list.size() <= 0) ? 0 : list.size() + 1;
    }

    @Override
    public final int getItemViewType(int i) {
        // A position equal to the list size is the footer slot that getItemCount adds.
        if (i == this.consultations.size()) {
            return 3000;
        }
        String str = this.screenName;
        // Closed and ongoing list screens get 3002, and any other screen name gets 3001; both
        // types bind the same way, and the distinct value keeps their holders in separate
        // recycling pools.
        return (str.equalsIgnoreCase("ClosedConsultsListScreen") || str.equalsIgnoreCase("OngoingConsultsListScreen")) ? 3002 : 3001;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // Rejects positions outside the row count, whose upper bound includes the footer.
        if (i > -1 && i < getItemCount()) {
            // Ask for the next page once the list is scrolled close to its end.
            if (this.consultations.size() > 20 && i == this.consultations.size() - 10) {
                // With 30 consultations the callback fires when position 20 is bound; a list of 20
                // or fewer never triggers it, and each rebind of that row fires it again.
                TaskCallback taskCallback = this.loadMoreListener;
                if (taskCallback != null) {
                    taskCallback.onFinished();
                }
            }
            int itemViewType = viewHolder.getItemViewType();
            String str = this.screenName;
            // The footer branch only toggles its spinner, while consultation rows are bound and
            // given fresh listeners on every bind, replacing any left on a recycled holder.
            if (itemViewType != 3000) {
                View.OnLongClickListener onLongClickListener;
                View.OnClickListener onClickListener;
                switch (itemViewType) {
                    case 3001:
                        Consultation consultation = this.consultations.get(i);
                        ConsultationViewHolder consultationViewHolder = (ConsultationViewHolder) viewHolder;
                        consultationViewHolder.bindConsultation(consultation, str, i);
                        // The listener captures the position from this bind, and that is the value
                        // onStepChanged receives when the row is tapped.
                        onClickListener = new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                ConsultationAdapter.this.itemClickListener.onStepChanged(i);
                            }
                        };
                        consultationViewHolder.itemView.setOnClickListener(onClickListener);
                        onLongClickListener = new View.OnLongClickListener() {
                            @Override
                            public final boolean onLongClick(View view) {
                                ConsultationAdapter.this.longClickListener.showScreenToast();
                                // Returning true consumes the long press, so releasing it does
                                // not trigger the click listener.
                                return true;
                            }
                        };
                        consultationViewHolder.itemView.setOnLongClickListener(onLongClickListener);
                        break;
                    // Binds exactly as type 3001 does; only the view type differs.
                    case 3002:
                        Consultation consultation2 = this.consultations.get(i);
                        ConsultationViewHolder consultationViewHolder2 = (ConsultationViewHolder) viewHolder;
                        consultationViewHolder2.bindConsultation(consultation2, str, i);
                        onClickListener = new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                ConsultationAdapter.this.itemClickListener.onStepChanged(i);
                            }
                        };
                        consultationViewHolder2.itemView.setOnClickListener(onClickListener);
                        onLongClickListener = new View.OnLongClickListener() {
                            @Override
                            public final boolean onLongClick(View view) {
                                ConsultationAdapter.this.longClickListener.showScreenToast();
                                return true;
                            }
                        };
                        consultationViewHolder2.itemView.setOnLongClickListener(onLongClickListener);
                        break;
                }
            } else {
                ((LoadMoreViewHolder) viewHolder).setLoadingVisible(this.loadingMore);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        if (i == 3000) {
            viewHolder = new LoadMoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_load_more, viewGroup, false));
        } else if (i == 3001) {
            // The PriorityFlow preference is read when a holder is created, so holders already
            // built keep their layout until RecyclerView creates new ones.
            viewHolder = new ConsultationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(SecurePrefs.getBooleanPref("PriorityFlow", false) ? R.layout.priority_row_consultation : R.layout.row_consultation, viewGroup, false));
        } else if (i == 3002) {
            viewHolder = new ConsultationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(SecurePrefs.getBooleanPref("PriorityFlow", false) ? R.layout.priority_row_consultation : R.layout.row_consultation, viewGroup, false));
        }
        return viewHolder;
    }
}
