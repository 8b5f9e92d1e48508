/*
 * Fills a LabTestSelectActivity with the templates of the Tests tab: run() stores them, appends
 * each template's content to availableLabTests and gives that list to the adapter before
 * refreshing it; the activity posts it on a Handler from onCreate.
 */
package com.quatevio.doctors.epharma.activities;

import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.common.TemplateManager;

import java.util.ArrayList;

final class LabTestLoader implements Runnable {
    private final LabTestSelectActivity labTestSelectActivity;

    LabTestLoader(LabTestSelectActivity labTestSelectActivity) {
        this.labTestSelectActivity = labTestSelectActivity;
    }

    @Override
    public void run() {
        labTestSelectActivity.templates = TemplateManager.getTemplatesByTab("Tests");
        for (Template template : labTestSelectActivity.templates) {
            labTestSelectActivity.availableLabTests.add(template.getContent());
        }
        labTestSelectActivity.labTestAdapter.setLabTests(labTestSelectActivity.availableLabTests);
        labTestSelectActivity.labTestAdapter.notifyDataSetChanged();
    }
}
