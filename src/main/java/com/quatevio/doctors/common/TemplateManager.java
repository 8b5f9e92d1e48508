package com.quatevio.doctors.common;

import android.content.Context;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.app.ormlight.TemplateDatabaseManager;
import com.quatevio.doctors.network.RestAPIUtils;

import java.util.ArrayList;
import java.util.TreeMap;

import app.preferences.SecurePrefs;

public final class TemplateManager {

    /**
     * Fetch templates if template fetch time is expired.
     * Fetch template usage stat if usage fetch time is expired.
     * @param forceRefresh: Bypass the fetching time and force re-fetch template and usage data.
     */
    public static void refreshTemplates(boolean forceRefresh) {
        // Read once so both timestamps below store the same instant.
        long curTime = System.currentTimeMillis();
        // The default of 0 makes the first call always fetch, since any current time minus 0
        // exceeds a day.
        long lastTemplateFetchedTime = SecurePrefs.getLongPref(0L, "templateFetchTime");
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, well within int range before widening to long.
        long day = 1000 * 60 * 60 * 24;

        if ((curTime - lastTemplateFetchedTime > day) || forceRefresh) {
            if (forceRefresh) {
                RestAPIUtils.fetchTemplates();
                Context appContext = ApplicationValues.appContext;
                DoctorAppUtils.showToast(appContext, appContext.getString(R.string.fetching_templates));
            } else {
                RestAPIUtils.fetchTemplates();
            }
            // Written right after the fetch call, without checking its result, so the next
            // automatic fetch waits a full day from this attempt.
            SecurePrefs.putLongPref(curTime, "templateFetchTime");
        }

        long lastUsageFetchedTime = SecurePrefs.getLongPref(0L, "templateUsageFetchTime");
        // Runs on its own daily timer, independent of the template fetch above; its toast shows on
        // automatic fetches too.
        if ((curTime - lastUsageFetchedTime > day) || forceRefresh) {
            RestAPIUtils.fetchTemplateUsage();
            Context appContext = ApplicationValues.appContext;
            DoctorAppUtils.showToast(appContext, appContext.getString(R.string.fetching_templates));
            SecurePrefs.putLongPref(curTime, "templateUsageFetchTime");
        }
    }

    /**
     * Returns the template of the given tab whose content matches, ignoring case,
     * or an empty template when none matches.
     */
    public static Template findTemplateByContent(String contentToCheck, String currentTab) {
        ArrayList<Template> templates = getTemplatesByTab(currentTab);
        if (templates != null) {
            for (Template t : templates) {
                if (t.getContent().equalsIgnoreCase(contentToCheck)) {
                    return t;
                }
            }
        }
        // Returns a new empty Template, never null, when the list is null or nothing matches.
        return new Template();
    }

    /**
     * Get all unarchived templates of given tab.
     * Results are sorted in following order: Doctor added at top and all others at bottom.
     * A-Z sorted within each group separately.
     */
    public static ArrayList<Template> getTemplatesByTab(String currentTab) {

        ArrayList<Template> templates = TemplateDatabaseManager.getInstance().getUnarchivedTemplatesByTab(currentTab);

        if (templates != null) {
            // TreeMap orders by case-sensitive String order (uppercase before lowercase);
            // templates with identical content in one group collapse to the last one seen.
            TreeMap<String, Template> doctorSortedList = new TreeMap<>();
            TreeMap<String, Template> dbSortedList = new TreeMap<>();

            for (Template template: templates) {
                // Any casing of "Doctor" goes to the top group.
                if (template.getCreatedBy().equalsIgnoreCase("Doctor")) {
                    doctorSortedList.put(template.getContent(), template);
                } else {
                    dbSortedList.put(template.getContent(), template);
                }
            }

            // The same list instance is refilled in place and returned; a null list from the
            // database is returned as null.
            templates.clear();
            for (String key: doctorSortedList.keySet()) {
                templates.add(doctorSortedList.get(key));
            }

            for (String key: dbSortedList.keySet()) {
                templates.add(dbSortedList.get(key));
            }
        }

        return templates;
    }
}
