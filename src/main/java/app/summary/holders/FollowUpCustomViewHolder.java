/*
 * Row holder for choosing a follow-up interval, either from preset options in a spinner or as free
 * text when "Custom" is picked. bind maps the advice's stored follow-up text back onto a spinner
 * position. The spinner listener shows the text input only for the Custom entry. The done button
 * turns the current selection into a follow-up string on the bound advice, then passes it to the
 * follow-up advice activity with the row's position, or passes null when the string ends up empty.
 */
package app.summary.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.prescription.adapters.AdviceAdapter.AdviceListener;
import app.ui.AppToast;
import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.activities.FollowUpAdviceActivity;
import com.quatevio.doctors.summary.objects.RxFollowUpAdvice;

public final class FollowUpCustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Index 0 is a placeholder meaning no follow-up, indexes 1 to 6 are presets saved as their own
     * text, and index 7 is Custom, which takes the typed text. The code below depends on these
     * positions.
     */
    private static final String[] FOLLOW_UP_OPTIONS=new String[]{"Select Follow Up","3 Days", "1 Week", "2 Weeks", "1 Month", "3 Months", "6 Months", "Custom"};
    private AppCompatSpinner followUpSpinner;
    private AppCompatEditText customInput;
    private AdviceListener callback;
    private RxFollowUpAdvice advice;

    public FollowUpCustomViewHolder(Context ctx, View itemView, AdviceListener callback) {
        super(itemView);

        this.callback = callback;

        AppCompatTextView saveButton = itemView.findViewById(R.id.done);
        saveButton.setOnClickListener(this);

        followUpSpinner = itemView.findViewById(R.id.follow_up_input);
        customInput = itemView.findViewById(R.id.follow_up_num_input);

        // The adapter is made once per holder from the fixed option array, so spinner positions
        // equal array indexes.
        followUpSpinner.setAdapter(new ArrayAdapter<>(ctx,android.R.layout.simple_spinner_dropdown_item,FOLLOW_UP_OPTIONS));
        followUpSpinner.setOnItemSelectedListener(this);
    }

    public void bind(RxFollowUpAdvice advice) {
        this.advice = advice;
        // With no stored follow-up, the placeholder is selected and the custom input is hidden.
        if (TextUtils.isEmpty(advice.getFollowUp())){
            customInput.setVisibility(View.GONE);
            followUpSpinner.setVisibility(View.VISIBLE);
            followUpSpinner.setSelection(0);
        } else {
            // stays 8 when no preset option matches
            int count=8;
            // Case-insensitive scan of all eight options. For example, "1 week" matches index 2,
            // while "10 Days" matches none and leaves count at 8.
            for (int i=0;i<8;i++) {
                if (FOLLOW_UP_OPTIONS[i].equalsIgnoreCase(this.advice.getFollowUp())) {
                    count=i;
                    break;
                }
            }
            // Counts below 7 select that entry directly. Count 7 (the stored text was literally
            // "Custom") and count 8 (no match) both take the Custom branch.
            if (count<7) {
                followUpSpinner.setSelection(count);
                followUpSpinner.setVisibility(View.VISIBLE);
                customInput.setVisibility(View.GONE);
            } else {
                // Unmatched text is shown as typed in the custom input, with the spinner on
                // Custom; for example, "10 Days" reappears in the input.
                followUpSpinner.setSelection(7);
                customInput.setText(this.advice.getFollowUp());
                customInput.setVisibility(View.VISIBLE);
                followUpSpinner.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done: {
                if (callback != null) {
                    // Position 0 clears the follow-up, 1 to 6 store the preset label, and anything
                    // else (Custom) stores the typed text as is.
                    if (followUpSpinner.getSelectedItemPosition() == 0){
                        advice.setFollowUp("");
                    } else if (followUpSpinner.getSelectedItemPosition() > 0 && followUpSpinner.getSelectedItemPosition() < 7) {
                        advice.setFollowUp(FOLLOW_UP_OPTIONS[followUpSpinner.getSelectedItemPosition()]);
                    } else {
                        advice.setFollowUp(customInput.getText().toString());
                    }
                    RxFollowUpAdvice advice;
                    // The placeholder or an empty custom input both lead here, giving a toast and
                    // null. The bound advice has already been changed above even when null is
                    // sent, and the activity still gets the position.
                    if (this.advice.getFollowUp().isEmpty()) {
                        AppToast.showCenteredAsync("FollowUp cannot be empty");
                        advice=null;
                    } else {
                        advice=this.advice;
                    }
                    ((FollowUpAdviceActivity) callback).editAdvice(this.getAdapterPosition(), advice);
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the Custom entry at index 7 shows the free-text input; every other entry hides it
        // without clearing its text.
        if(position==7)
            customInput.setVisibility(View.VISIBLE);
        else
            customInput.setVisibility(View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Having nothing selected is treated like a preset, so the input is hidden.
        customInput.setVisibility(View.GONE);
    }
}
