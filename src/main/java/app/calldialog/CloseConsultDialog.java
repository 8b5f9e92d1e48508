/*
 * Full-screen confirmation dialog for closing a consultation, built from the paper_close_consult
 * layout. onCreate wires the confirm and cancel views to onClick. Both cases dismiss the dialog;
 * on confirm, onCloseConsultConfirmed is called on the listener first.
 */
package app.calldialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.chat.screens.GetPaidActivity;

import app.ui.FullScreenDialog;

public final class CloseConsultDialog extends FullScreenDialog
{
    private CloseConsultListener listener;
    private AppCompatTextView confirmButton, cancelButton;

    /**
     * Declares no methods; onClick casts the listener to GetPaidActivity, so a listener of any
     * other type fails with ClassCastException on confirm.
     */
    public interface CloseConsultListener {
    }

    public CloseConsultDialog(@NonNull Context context, CloseConsultListener closeConsultListener) {
        super(context);
        this.listener = closeConsultListener;
    }

    @Override
    public final void onClick(View view) {
        // The superclass sees every click before the id switch runs.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cancel_dialog:
                this.dismiss();
                break;
            case R.id.confirm_and_close:
                // With a null listener, confirm still closes the dialog but reports nothing.
                if (this.listener != null) {
                    ((GetPaidActivity) this.listener).onCloseConsultConfirmed();
                }
                this.dismiss();
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        confirmButton = findViewById(R.id.confirm_and_close);
        cancelButton = findViewById(R.id.cancel_dialog);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    
    @Override
    protected final int getLayoutId() {
        return R.layout.paper_close_consult;
    }
}
