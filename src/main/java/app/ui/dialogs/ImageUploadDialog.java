/*
 * Asks the user to confirm an image upload. OK reports true to the listener and cancel reports
 * false, and then the dialog closes. ImageUploadListener declares no methods, so the result is
 * delivered by casting the listener to CreateSignature and calling onImageUploadResult. A listener
 * of any other type throws ClassCastException on click, and a null listener throws
 * NullPointerException.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.screens.CreateSignature;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.CustomTextViewBold;
import com.quatevio.doctors.common.CustomTextViewMedium;

public final class ImageUploadDialog extends Dialog implements View.OnClickListener
{
    Button okButton;

    Button cancelButton;

    public interface ImageUploadListener
    {
    }

    ImageUploadListener parentDialog;

    public ImageUploadDialog(Context context,ImageUploadListener listener)
    {
        super(context);
        this.parentDialog=listener;
    }

    @Override
    public final void onClick(View v)
    {
        ImageUploadListener parentDialog=this.parentDialog;
        switch (v.getId())
        {
            case R.id.ok_image_upload:
                ((CreateSignature)parentDialog).onImageUploadResult(true);
                break;

            case R.id.cancel_image_upload:
                ((CreateSignature)parentDialog).onImageUploadResult(false);
                break;

            default:
                break;
        }
        // Runs for any clicked view, including ids the switch does not handle.
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the title bar to be removed without an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_image_upload_dialog);

        /** Set Background as Transparent **/
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        /** Get Resource Reference of all Widgets and set fonts **/
        ((CustomTextViewBold)findViewById(R.id.image_upload_title)).
                setTypeface(ApplicationValues.mediumTypeface);
        // The legal-requirement text comes from the layout; only its font is set here.
        final CustomTextViewMedium textView = findViewById(R.id.image_upload_legal_requirement);
        textView.setTypeface(ApplicationValues.regularTypeface);

        okButton=findViewById(R.id.ok_image_upload);
        okButton.setTypeface(ApplicationValues.regularTypeface);
        okButton.setOnClickListener(this);

        cancelButton=findViewById(R.id.cancel_image_upload);
        cancelButton.setTypeface(ApplicationValues.regularTypeface);
        cancelButton.setOnClickListener(this);
    }

}
