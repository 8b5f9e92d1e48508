/*
 * Base dialog for subclasses that supply a layout id. On creation it drops the title and fills the
 * whole window, and it dismisses itself when the layout's overlay view is tapped.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.quatevio.doctors.R;

public abstract class FullScreenDialog extends Dialog implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.overlay) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setLayout(-1, -1);
        }
        // Every layout returned by getLayoutId needs a view with the id overlay; otherwise
        // findViewById returns null here and this call throws.
        findViewById(R.id.overlay).setOnClickListener(this);
    }

    public FullScreenDialog(@NonNull Context context) {
        super(context, R.style.paper_dialog);
    }

    protected abstract int getLayoutId();

}
