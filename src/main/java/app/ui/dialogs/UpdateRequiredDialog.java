/*
 * Prompts for a critical update using the one-button layout custom_dialog_box1. The button opens
 * the store page through the public activity field, which the caller must set, and then finishes
 * that activity, so the current screen closes. Any click dismisses the dialog.
 */
package app.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quatevio.doctors.R;

import com.quatevio.doctors.common.ApplicationValues;

public final class UpdateRequiredDialog extends Dialog implements View.OnClickListener
{
    public Activity activity;

    TextView titleView;

    TextView messageView;

    public Button updateButton;

    public UpdateRequiredDialog(Context context)
    {
        super(context);
    }

    @Override
    public final void onClick(View v)
    {
        if(v.getId()==R.id.dialog_button)
        {
            Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.clinico"));
            Activity activity=this.activity;
            activity.startActivity(intent);
            // Runs only if startActivity did not throw, so the screen stays open when the store
            // cannot be launched.
            activity.finish();
        }
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.quatevio.doctors.R.layout.custom_dialog_box1);

        /** Set Background as Transparent **/
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        /** Get Resource Reference of all Widgets **/
        titleView=findViewById(com.quatevio.doctors.R.id.dialog_title);
        titleView.setText("Critical update");
        messageView=findViewById(com.quatevio.doctors.R.id.dialog_message);
        messageView.setVisibility(View.VISIBLE);
        // Lets link spans in the message text respond to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText("Please update your app!");
        updateButton=findViewById(R.id.dialog_button);
        updateButton.setOnClickListener(this);
        titleView.setTypeface(ApplicationValues.regularTypeface);
        messageView.setTypeface(ApplicationValues.regularTypeface);
        updateButton.setTypeface(ApplicationValues.regularTypeface);
    }

}
