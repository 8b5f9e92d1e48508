package app.consultation.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;

/**
 * The RecyclerView.ViewHolder encapsulation of the load-more row of a consultation list.
 */
public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    public static final int viewType = 0;

    ProgressBar progressBar;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.prgrs_loadMore);
    }

    /**
     * Show or hide the loading view.
     *
     * @param visible whether the progress bar is shown
     */
    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
