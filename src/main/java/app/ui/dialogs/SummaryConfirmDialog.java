/*
 * Asks whether to send an entered summary for a person named in the title. The yes button calls
 * the listener with false and the not-required button with true, so the argument is true only for
 * the not-required choice; then the dialog dismisses itself. The constructor stores the names and
 * texts, and onCreate applies them to the views.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.CustomTextViewBold;
import com.quatevio.doctors.common.CustomTextViewMedium;

public final class SummaryConfirmDialog extends Dialog implements View.OnClickListener
{
    private String firstName;

    private String middleName;

    private String lastName;

    /** Components of UI **/
    private CustomTextViewBold titleView;

    private CustomTextViewMedium firstMessageView;

    private CustomTextViewMedium secondMessageView;

    private Button yesButton;

    private Button notRequiredButton;

    private String summaryTitle;
    private String summaryQuestion;

    /**
     * Called for both handled buttons; a null listener throws NullPointerException on click.
     */
    private SummaryConfirmListener listener;

    public SummaryConfirmDialog(FragmentActivity activity,String firstName,String middleName,String lastName,SummaryConfirmListener listener)
    {
        super(activity);
        this.firstName=firstName;
        this.middleName=middleName;
        this.lastName=lastName;
        this.listener=listener;

        // Fixed texts, kept until onCreate puts them in the two message views.
        summaryTitle="Summary Entered";
        summaryQuestion="Do you want to send the summary?";
    }

    @Override
    public final void onClick(View v)
    {
        SummaryConfirmListener listener=this.listener;
        switch (v.getId())
        {
            case R.id.yes_add_btn:
                // false here means the summary should be sent.
                listener.confirm(false);
                break;

            case R.id.not_required_btn:
                listener.confirm(true);
                break;

            default:
                break;
        }
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView( R.layout.custom_no_prescription_dialog);
        // Uses the app's own transparent color resource, where the other dialogs use the platform
        // one.
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // The title format is "first | middle last". For example, "A", "B" and "C" give "A | B C".
        // A null part prints as "null", and an empty middle name leaves two spaces before the last
        // name.
        String userName="";
        userName+=firstName + " | ";
        userName+=middleName+" ";
        userName+=lastName;

        titleView=findViewById(R.id.title_no_pres);
        titleView.setTypeface(ApplicationValues.regularTypeface);
        titleView.setText(userName);

        firstMessageView=findViewById(R.id.message_1_no_pres);
        firstMessageView.setTypeface(ApplicationValues.mediumTypeface);
        firstMessageView.setText(summaryTitle);

        secondMessageView=findViewById(R.id.message_2_no_pres);
        secondMessageView.setTypeface(ApplicationValues.regularTypeface);
        secondMessageView.setText(summaryQuestion);

        yesButton=findViewById(R.id.yes_add_btn);
        yesButton.setTypeface(ApplicationValues.regularTypeface);
        notRequiredButton=findViewById(R.id.not_required_btn);
        notRequiredButton.setTypeface(ApplicationValues.regularTypeface);

        yesButton.setOnClickListener(this);
        notRequiredButton.setOnClickListener(this);
    }


    public interface SummaryConfirmListener
    {
        void confirm(boolean notRequired);
    }

}
