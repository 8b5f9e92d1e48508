/*
 * Offers an optional app update using the shared custom_dialog_box2 layout. Update opens the app's
 * store page through the public activity field, which the caller must set. Both update and later
 * store the current time under lastUpdateShown in SecurePrefs, and any click ends with dismiss.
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

import app.preferences.SecurePrefs;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;

public final class UpdateAvailableDialog extends Dialog implements View.OnClickListener
{
    public Activity activity;

    TextView messageView;

    TextView titleView;

    public Button updateButton;

    public Button laterButton;

    public UpdateAvailableDialog(Context context)
    {
        super(context);
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_button1:
                // market: URIs open the store app. If no app handles the scheme, or activity is
                // null, startActivity throws before the time is saved.
                Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.clinico"));
                activity.startActivity(intent);
                // Saved after the store page opens, so the record is written only if startActivity
                // succeeded.
                SecurePrefs.putLongPref(System.currentTimeMillis(),"lastUpdateShown");
                break;

            case R.id.dialog_button2:
                SecurePrefs.putLongPref(System.currentTimeMillis(),"lastUpdateShown");
                dismiss();
                break;

            default:
                break;
        }
        // Also runs for ids the switch does not handle.
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which otherwise makes the window feature request throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView( R.layout.custom_dialog_box2);

        /** Set Background as Transparent **/
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        /** Get Resource Reference of all Widgets **/
        titleView=findViewById(R.id.dialog_title);
        titleView.setText("Update available");
        messageView=findViewById(R.id.dialog_message);
        messageView.setText("Please update your app!");
        messageView.setVisibility(View.VISIBLE);
        updateButton=findViewById(R.id.dialog_button1);
        laterButton=findViewById(R.id.dialog_button2);

        /** Set Click Listeners **/
        updateButton.setOnClickListener(this);
        // The button labels are left as the layout defines them; only the title and message are
        // replaced.
        laterButton.setOnClickListener(this);
        titleView.setTypeface(ApplicationValues.regularTypeface);
        messageView.setTypeface(ApplicationValues.regularTypeface);
        updateButton.setTypeface(ApplicationValues.regularTypeface);
        laterButton.setTypeface(ApplicationValues.regularTypeface);
    }

}
