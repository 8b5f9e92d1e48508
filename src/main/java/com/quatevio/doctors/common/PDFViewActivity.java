package com.quatevio.doctors.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfPasswordException;

import java.io.File;

import solsavik.PdfScrollbar;

/**
 * Shows a downloaded PDF (the file named by "filePath", in the pdf folder) with the page scroll
 * handle; a protected document asks for its password through PasswordDialog, which hands the
 * entered text back here, and the document is opened again with it.
 */
public class PDFViewActivity extends AppCompatActivity implements PasswordDialog.PasswordListener {

    private PDFView pdfView;
    private File file;

    /** The password entered for the open document, or null while none was asked for. */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdfView = new PDFView(this, null);
        setContentView(pdfView);
        file = new File(getIntent().getStringExtra("filePath"));
        showDocument();
    }

    private void showDocument() {
        pdfView.fromFile(file)
                .password(password)
                .scrollHandle(new PdfScrollbar(this))
                .onError(this::onLoadError)
                .load();
    }

    /**
     * A missing or wrong password asks for it; any other failure is logged.
     */
    private void onLoadError(Throwable t) {
        if (t instanceof PdfPasswordException) {
            new PasswordDialog(this, this).show();
        } else {
            AppAnalyticsEvents.logException(t);
        }
    }

    public void onPasswordEntered(String password) {
        this.password = password;
        showDocument();
    }
}
