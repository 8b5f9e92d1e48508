/*
 * Row holder whose card click opens the suggestion activity for adding an element. The activity is
 * started from the listener, cast to a prescription fragment, so the result returns to that
 * fragment.
 */
package app.viewholders;

import android.content.Intent;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.activities.AutoSuggestionActivity;

import fragments.PrescriptionFragment;
import listeners.ActionListener;

public final class AddElementViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private ActionListener listener;

    public AddElementViewHolder(View itemView, ActionListener listener) {
        super(itemView);

        this.listener = listener;
        ((CardView) itemView.findViewById(R.id.add_element_layout)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The listener must be a PrescriptionFragment; the cast throws ClassCastException for
            // any other ActionListener.
            Fragment fragment = (PrescriptionFragment) listener;
            Intent intent = new Intent(fragment.getActivity(), AutoSuggestionActivity.class);
            intent.putExtra("type", 0);
            // Starting from the fragment rather than its activity means the result for request
            // code 101 is delivered to the fragment's onActivityResult.
            fragment.startActivityForResult(intent, 101);
        }
    }
}
