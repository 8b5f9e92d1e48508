/*
 * Shows a password prompt. onCreate sets the layout and wires the done view to onClick. onClick
 * rejects blank input with an inline error and keeps the dialog open, or passes the trimmed text
 * to the listener and closes. The listener must be a PDFViewActivity, because onClick casts it to
 * call onPasswordEntered.
 */
package com.quatevio.doctors.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatevio.doctors.R;

public final class PasswordDialog extends Dialog implements View.OnClickListener {
    private AppCompatEditText passwordInput;
    /**
     * May be null, in which case a valid entry just closes the dialog.
     */
    private PasswordListener listener;

    public interface PasswordListener {
    }

    public PasswordDialog(@NonNull Context context, PasswordListener passwordListener) {
        super(context);
        this.listener = passwordListener;
    }

    @Override
    public final void onClick(View view) {
        // Whitespace is trimmed before the check, so input made only of spaces counts as empty.
        String trim = this.passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            this.passwordInput.setError("Please enter the password");
            return;
        }
        PasswordListener passwordListener = this.listener;
        if (passwordListener != null) {
            ((PDFViewActivity) passwordListener).onPasswordEntered(trim);
        }
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        setContentView(R.layout.dialog_password);
        // Guarded because getWindow may return null, in which case the size is left unchanged.
        if (getWindow() != null) {
            getWindow().setLayout(-1, -2);
        }
        this.passwordInput = findViewById(R.id.password_input);
        ((AppCompatTextView) findViewById(R.id.done)).setOnClickListener(this);
    }
}
