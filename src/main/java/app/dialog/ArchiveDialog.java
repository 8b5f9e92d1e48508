/*
 * Full-screen confirmation dialog that shows a number and offers archive and cancel buttons. The
 * caller sets the number and an ArchiveListener before the dialog is first shown, because onCreate
 * copies the number into its view only once. Archive notifies the listener, and either button then
 * closes the dialog.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.templates.activities.TemplateDirectoryActivity;

import templatelisteners.ArchiveListener;
import app.ui.FullScreenDialog;

public final class ArchiveDialog extends FullScreenDialog {
    private ArchiveListener listener;
    /**
     * Read only in onCreate, so calling setNumber after the dialog has been created does not
     * change the displayed text.
     */
    private String number;

    public ArchiveDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.paper_archive_template;
    }

    public final void setNumber(String str) {
        this.number = str;
    }

    public final void setListener(ArchiveListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id != R.id.archive) {
            if (id == R.id.cancel) {
                dismiss();
            }
            return;
        }
        // The listener is cast to TemplateDirectoryActivity, so it must be one; with no listener
        // set, archive just closes the dialog.
        ArchiveListener currentListener = this.listener;
        if (currentListener != null) {
            ((TemplateDirectoryActivity) currentListener).archiveSelected();
        }
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((AppCompatTextView) findViewById(R.id.number)).setText(this.number);
        ((AppCompatTextView) findViewById(R.id.archive)).setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.cancel)).setOnClickListener(this);
    }
}
