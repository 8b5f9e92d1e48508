/*
 * Row holder that shows a follow-up interval and an edit button. bind stores the advice and shows
 * its follow-up text when it has one. The edit button hands the stored advice and the row's
 * current adapter position to the follow-up advice activity, to which the listener is cast.
 */
package app.summary.holders;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.prescription.adapters.AdviceAdapter.AdviceListener;
import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.activities.FollowUpAdviceActivity;
import com.quatevio.doctors.summary.objects.RxFollowUpAdvice;

public final class FollowUpDateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public AppCompatTextView followUpView;
    public AppCompatTextView editButton;

    private AdviceListener callback;
    private RxFollowUpAdvice advice;

    public FollowUpDateViewHolder(View itemView, AdviceListener callback) {
        super(itemView);

        this.callback = callback;

        editButton = itemView.findViewById(R.id.edit);
        editButton.setOnClickListener(this);

        followUpView = itemView.findViewById(R.id.follow_up);
    }

    public void bind(RxFollowUpAdvice advice) {
        this.advice = advice;
        // The text view is written only when a follow-up is present.
        if (!TextUtils.isEmpty(advice.getFollowUp())) {
            String followUp = this.advice.getFollowUp();
            followUpView.setText(followUp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit: {
                // The position is read at tap time, and the advice passed is the one bind last
                // stored.
                if (callback != null) {
                    ((FollowUpAdviceActivity) callback).editAdvice(this.getAdapterPosition(), advice);
                }
            }
        }
    }
}
