/*
 * Full-screen notice built from the template-added layout with a single OK button; onCreate wires
 * that button to this dialog, and any click routed to onClick runs the base handling and then
 * dismisses it.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.quatevio.doctors.R;

import app.ui.FullScreenDialog;

public final class TemplateAddedDialog extends FullScreenDialog {
    @Override
    protected final int getLayoutId() {
        return R.layout.paper_template_added;
    }

    public TemplateAddedDialog(Context context) {
        super(context);
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((AppCompatButton) findViewById(R.id.ok)).setOnClickListener(this);
    }
}
