package app.pdf;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public final class PdfUriLoader {
    private Uri uri;

    /**
     * Opens the uri read-only through the content resolver. The descriptor goes to Pdfium and is
     * closed here only if opening the document fails.
     */
    public final PdfDocument openDocument(Context context, PdfiumCore pdfiumCore, String password) throws IOException {
        ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(this.uri, "r");
        try {
            return pdfiumCore.newDocument(fd , password);
        } catch (IOException | RuntimeException e) {
            if (fd != null) {
                fd.close();
            }
            throw e;
        }
    }


    public PdfUriLoader(Uri uri) {
        this.uri = uri;
    }

}
