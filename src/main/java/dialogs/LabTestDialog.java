package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.network.RestAPIUtils;

/**
 * Asks for the name of a lab test that is not in the list. The positive button sends the typed
 * name as the doctor's own "Tests" template, hands it to the listener and closes; the negative
 * button only closes.
 */
public final class LabTestDialog extends Dialog implements View.OnClickListener {

    public interface LabTestDialogListener {
        void onTestAdded(String labTest);
    }

    private LabTestDialogListener listener;
    private String dialogTitle;
    private String message;
    private String positiveLabel;
    private String negativeLabel;

    public LabTestDialog(@NonNull Context context) {
        super(context, R.style.paper_dialog);
    }

    public void setListener(LabTestDialogListener listener) {
        this.listener = listener;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * Null or empty hides the message line.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveLabel(String positiveLabel) {
        this.positiveLabel = positiveLabel;
    }

    public void setNegativeLabel(String negativeLabel) {
        this.negativeLabel = negativeLabel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_lab_test);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(-1, -2);
        }
        ((AppCompatTextView) findViewById(R.id.lab_test_dialog_title)).setText(dialogTitle);
        AppCompatTextView messageView = findViewById(R.id.lab_test_dialog_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        AppCompatTextView save = findViewById(R.id.save);
        save.setText(positiveLabel);
        save.setOnClickListener(this);
        AppCompatTextView cancel = findViewById(R.id.cancel);
        cancel.setText(negativeLabel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save) {
            AppCompatEditText nameInput = findViewById(R.id.name);
            String labTest = nameInput.getText() == null ? "" : nameInput.getText().toString().trim();
            // An empty name keeps the dialog open.
            if (labTest.isEmpty()) {
                nameInput.setError("Please enter a test name");
                return;
            }
            // The test also becomes the doctor's own "Tests" template, as one added in the templates directory.
            RestAPIUtils.sendTemplateMessage(labTest, "General Medicine", "LABS", "Tests",
                    labtestdialogs.LabTestDialog.contentMeta("Tests", labTest));
            if (listener != null) {
                listener.onTestAdded(labTest);
            }
        }
        dismiss();
    }
}
