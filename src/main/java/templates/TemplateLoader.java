/*
 * Runnable that TemplateListFragment posts with a delay to refill its two lists from
 * TemplateManager's templates for the fragment's tab type. It splits them by creator into admin
 * and own templates, then hands both lists to the adapter and redraws it. A null result from
 * TemplateManager leaves both lists empty and the adapter is not redrawn.
 */
package templates;

import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.common.TemplateManager;

import java.util.ArrayList;

final class TemplateLoader implements Runnable {

    final TemplateListFragment fragment;

    TemplateLoader(TemplateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        TemplateListFragment fragment = this.fragment;
        ArrayList<Template> templatesByTab = TemplateManager.getTemplatesByTab(fragment.type);
        fragment.templates.clear();
        fragment.adminTemplates.clear();
        if (templatesByTab != null) {
            for (Template template : templatesByTab) {
                // Comparison ignores case, so "admin" and "ADMIN" also count as admin templates.
                if (template.getCreatedBy().equalsIgnoreCase("Admin")) {
                    fragment.adminTemplates.add(template);
                } else {
                    fragment.templates.add(template);
                }
            }
            fragment.adapter.setCommunityTemplates(fragment.adminTemplates);
            fragment.adapter.setYourTemplates(fragment.templates);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
