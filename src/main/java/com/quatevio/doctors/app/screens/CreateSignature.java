/*
 * Turns a drawn signature into an uploaded PNG. onCreate hosts a SignatureView and disables the
 * save button, and the save button opens a confirm dialog. A yes renders the view into a bitmap
 * file and starts an S3UploadTask. The task reports back on its own thread through onFileUploaded,
 * which records the outcome in uploaded, stores the address and posts work to the main thread.
 * runDeferredTask reads that flag to choose between closing the screen and re-enabling save.
 */
package com.quatevio.doctors.app.screens;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.file.executors.FileUploader;
import com.quatevio.doctors.network.RestAPIUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

import app.filetransfer.S3UploadTask;
import app.preferences.SecurePrefs;
import app.ui.SignatureView;
import app.ui.dialogs.ImageUploadDialog;

/**
 * The doctor draws a signature, confirms it (ImageUploadDialog), and it is uploaded to S3 through
 * a presigned link; its address then goes to the doctor's profile (doctor/update) and is kept in
 * DoctorSignatureUrl, which chats need before they open.
 */
public class CreateSignature extends AppCompatActivity implements SignatureView.SaveUpdateListener,
        FileUploader.UploadCallback, ImageUploadDialog.ImageUploadListener {
    SignatureView signatureView;
    Button saveButton;
    S3UploadTask uploadTask;
    File signatureFile;
    /**
     * Set on the upload's thread before the main-thread hand-off, so runDeferredTask sees the
     * outcome of the latest upload.
     */
    boolean uploaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_signature);
        signatureView = new SignatureView(this);
        signatureView.setBackgroundColor(Color.WHITE);
        signatureView.setOnSaveUpdateListener(this);
        ((FrameLayout) findViewById(R.id.signature_container)).addView(signatureView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.clear_signature).setOnClickListener(view -> signatureView.clear());
        saveButton = findViewById(R.id.save_signature);
        saveButton.setOnClickListener(view -> new ImageUploadDialog(this, this).show());
        // Save stays off until updateSaveState(true) is called.
        updateSaveState(false);
    }

    public void updateSaveState(boolean canSave) {
        saveButton.setEnabled(canSave);
    }

    /**
     * The confirm dialog's answer: yes uploads the drawing.
     */
    public void onImageUploadResult(boolean confirmed) {
        if (!confirmed) {
            return;
        }
        try {
            // The bitmap takes the view's current size; a zero width or height makes createBitmap
            // throw, which lands in the catch and shows the failure toast.
            Bitmap bitmap = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.ARGB_8888);
            signatureView.draw(new Canvas(bitmap));
            // One file per doctor id, so saving again overwrites the earlier PNG; currentDoctor
            // must be set before this screen runs.
            signatureFile = new File(getFilesDir(), "signature_" + ApplicationValues.currentDoctor.getId() + ".png");
            try (FileOutputStream out = new FileOutputStream(signatureFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Could not save the signature", Toast.LENGTH_LONG).show();
            return;
        }
        // Disabled during the upload so a second tap cannot start another one; only a failed
        // upload turns it back on.
        saveButton.setEnabled(false);
        uploadTask = new S3UploadTask();
        uploadTask.setFile(signatureFile);
        uploadTask.setCallback(this);
        uploadTask.setInput(DoctorAppUtils.buildSignatureInput(signatureFile.getName()));
        uploadTask.getInput().setContentType("image/png");
        uploadTask.startUpload();
    }

    /**
     * Called on the upload's thread; the screen is updated on the main thread (TaskRunnable kind 0).
     */
    public void onFileUploaded(File file, boolean success) {
        uploaded = success;
        if (success) {
            // Everything from the first '?' is dropped, which removes the signed query and leaves
            // the object address; a link with no '?' is kept whole.
            String url = uploadTask.getUrl().split("\\?")[0];
            SecurePrefs.putStringPref("DoctorSignatureUrl", url);
            SecurePrefs.putStringPref("doctorSignatureImage", file.getAbsolutePath());
            try {
                // A failure here is only printed, and uploaded stays true, so the screen still
                // reports success.
                RestAPIUtils.uploadContacts(new JSONObject().put("signature", url).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        runOnUiThread(new TaskRunnable(this, 0));
    }

    public static void runDeferredTask(CreateSignature activity) {
        if (activity.uploaded) {
            Toast.makeText(activity, "Signature saved", Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            Toast.makeText(activity, "Signature upload failed. Try again.", Toast.LENGTH_LONG).show();
            activity.updateSaveState(true);
        }
    }
}
