package labtestdialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.app.ormlight.TemplateDatabaseManager;
import com.quatevio.doctors.network.RestAPIUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds a template to a category, or edits the content of an existing one. A new template is sent
 * to the server as the doctor's own suggestion; an edited one is stored locally. Either way the
 * listener is told and the dialog dismisses.
 */
public final class LabTestDialog extends Dialog implements View.OnClickListener {

    public interface LabTestDialogListener {
        void onTemplateSaved(String consultationID);
    }

    private LabTestDialogListener listener;
    private String category;
    private Template template;
    private String content;
    private String positiveLabel;
    private String negativeLabel;

    public LabTestDialog(@NonNull Context context) {
        super(context, R.style.paper_dialog);
    }

    public final void setListener(LabTestDialogListener listener) {
        this.listener = listener;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    /**
     * Null adds a new template; otherwise that template is edited.
     */
    public final void setTemplate(Template template) {
        this.template = template;
    }

    /**
     * Takes the text to show from the template being edited. Call after setTemplate.
     */
    public final void init() {
        this.content = this.template != null ? this.template.getContent() : "";
    }

    public final void setPositiveLabel(String label) {
        this.positiveLabel = label;
    }

    public final void setNegativeLabel(String label) {
        this.negativeLabel = label;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.paper_save_summary);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(-1, -2);
        }
        ((AppCompatEditText) findViewById(R.id.name)).setText(this.content);
        AppCompatTextView save = findViewById(R.id.save);
        save.setText(this.positiveLabel);
        save.setOnClickListener(this);
        AppCompatTextView cancel = findViewById(R.id.cancel);
        cancel.setText(this.negativeLabel);
        cancel.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.save) {
            CharSequence text = ((AppCompatEditText) findViewById(R.id.name)).getText();
            String newContent = text == null ? "" : text.toString().trim();
            // Nothing is saved for empty text; the dialog stays open.
            if (newContent.isEmpty()) {
                return;
            }
            if (this.template == null) {
                RestAPIUtils.sendTemplateMessage(newContent, "General Medicine", messageType(), this.category, contentMeta(this.category, newContent));
            } else {
                this.template.setContent(newContent);
                ArrayList<Template> templates = new ArrayList<>();
                templates.add(this.template);
                TemplateDatabaseManager.getInstance().bulkInsertTemplate(templates);
            }
            if (this.listener != null) {
                this.listener.onTemplateSaved(newContent);
            }
        }
        dismiss();
    }

    // Same type per category as a template sent from the directory's search.
    private String messageType() {
        if ("Medicines".equalsIgnoreCase(this.category)) {
            return "PRESCRIPTION";
        }
        if ("Diagnosis".equalsIgnoreCase(this.category)) {
            return "DIAGNOSIS";
        }
        return "Tests".equalsIgnoreCase(this.category) ? "LABS" : "TEXT";
    }

    /** Medicines and Tests carry one item named by the content, with its other fields empty. */
    public static String contentMeta(String category, String name) {
        JSONObject meta = new JSONObject();
        try {
            JSONObject item = new JSONObject();
            item.put("itemNumber", "1");
            if ("Medicines".equalsIgnoreCase(category)) {
                item.put("medicineName", name);
                item.put("medicineDosageDuration", "");
                item.put("medicineDosagePattern", "");
                item.put("medicineInstruction", "");
                item.put("medicineDescription", "");
                item.put("medicineBeforeMeal", "");
                item.put("medicineAfterMeal", "");
                meta.put("Prescription", new JSONArray().put(item));
            } else if ("Tests".equalsIgnoreCase(category)) {
                item.put("testName", name);
                item.put("testPreparation", "");
                item.put("testDescription", "");
                meta.put("Labs", new JSONArray().put(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return meta.toString();
    }
}
