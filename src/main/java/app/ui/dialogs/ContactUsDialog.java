/*
 * Shows a two-button contact dialog. The first button opens an email composer whose subject
 * carries the current doctor's id, and the second opens the dialer with a support number from
 * remote config. The caller must set the public activity field before any click, because both
 * handlers start activities through it. Each handled button logs an analytics event, and every
 * click ends with dismiss.
 */
package app.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.ui.AppToast;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;

public final class ContactUsDialog extends Dialog implements View.OnClickListener
{
    /**
     * Not set by the constructor. If it is null, the email branch catches the error and shows a
     * toast, but the call branch throws out of onClick.
     */
    public Activity activity;

    TextView titleView;

    TextView messageView;

    public Button emailButton;

    public Button callButton;

    public ContactUsDialog(Context context)
    {
        super(context);
    }

    @Override
    public final void onClick(View v)
    {
        Activity activity=this.activity;
        switch (v.getId())
        {
            case R.id.dialog_button1:
                // Failures building or starting the email intent, including a missing current
                // doctor, are logged and shown as a toast instead of crashing.
                try
                {
                    Intent emailIntent=new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setType("plain/text");
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{""});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Clinico Help DOCTOR.ID: "+ApplicationValues.currentDoctor.getId());
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The composer starts only if some app can handle the intent; otherwise
                    // nothing opens and no message is shown.
                    if(emailIntent.resolveActivity(activity.getPackageManager())!=null)
                    {
                        activity.startActivity(emailIntent);
                    }
                }
                catch(Exception e)
                {
                    AppAnalyticsEvents.logException(e);
                    AppToast.showCenteredAsync("Some error occurred! Please try again after some time.");
                }

                // Logging sits in its own try, so an analytics failure still reaches the dismiss
                // below.
                try
                {
                    AppAnalyticsEvents.logEvent("EmailUsClicked");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;

            case R.id.dialog_button2:
                try
                {
                    AppAnalyticsEvents.logEvent("ContactUsClicked");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                Intent intent=new Intent(Intent.ACTION_DIAL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The remote config value is parsed as the whole URI, so it must be a full URI,
                // such as one with the tel: scheme.
                intent.setData(Uri.parse("" + ApplicationValues.remoteConfig.getString("patient_support_number")));
                // Not wrapped in a try, so a null activity or a missing dialer
                // (ActivityNotFoundException) throws out of onClick.
                activity.startActivity(intent);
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

        // Must run before setContentView, which otherwise makes the window feature request throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_box2);

        /** Set Background as Transparent **/
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        /** Get Resource Reference of all Widgets **/
        titleView=findViewById(R.id.dialog_title);
        // The texts are set here because custom_dialog_box2 is shared with UpdateAvailableDialog,
        // which sets its own.
        titleView.setText("ContactUs");
        messageView=findViewById(R.id.dialog_message);
        messageView.setText("Suggestions? Issues? Let us know!!");
        messageView.setVisibility(View.VISIBLE);
        emailButton=findViewById(R.id.dialog_button1);
        callButton=findViewById(R.id.dialog_button2);

        /** Set Click Listeners **/
        emailButton.setText("Email Us");
        emailButton.setOnClickListener(this);
        callButton.setText("Call Us");
        callButton.setOnClickListener(this);
        titleView.setTypeface(ApplicationValues.regularTypeface);
        messageView.setTypeface(ApplicationValues.regularTypeface);
        emailButton.setTypeface(ApplicationValues.regularTypeface);
        callButton.setTypeface(ApplicationValues.regularTypeface);
    }

}
