/*
 * Checks the template refresh end to end: templates the local back end serves are stored, a
 * template.fetched broadcast goes out, and the "templates added" notification opens the template
 * directory. A second test follows the templates-enable link, and a third checks that
 * getTemplatesByTab lists the doctor's own templates before the shared ones, each group in
 * alphabetical order. Before each test a back end is started, the template store is opened and the
 * current doctor is set to 101.
 */
package com.quatevio.doctors.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.app.ormlight.TemplateDatabaseManager;
import com.quatevio.doctors.templates.activities.TemplateDirectoryActivity;

import app.preferences.SecurePrefs;
import backend.LocalBackend;
import host.AppHost;
import host.Wait;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The template refresh stores what the back end holds, tells the screens by broadcast and
 * posts the "N templates added" notification, which opens the template directory; the
 * templates-enable link turns auto-suggest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateSyncTest {

    private LocalBackend backend;

    @Before
    public void signedIn() throws Exception {
        backend = AppHost.startBackend();
        // the template store opens with the app (init keeps an instance already open)
        com.quatevio.doctors.app.ormlight.TemplateDatabaseManager.init(AppHost.app());
        ApplicationValues.currentDoctor.setId("101");
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void refreshStoresTheTemplatesAndItsNotificationOpensTheDirectory() throws Exception {
        // Waits until the served Advice template is stored and readable by tab.
        TemplateManager.refreshTemplates(true);
        Wait.until(() -> TemplateManager.getTemplatesByTab("Advice").size() == 1);
        assertEquals("Drink plenty of fluids and rest.", TemplateManager.getTemplatesByTab("Advice").get(0).getContent());
        // the app sends it from its pool thread: the list is read as a copy
        Wait.until(() -> new java.util.ArrayList<>(shadowOf(AppHost.app()).getBroadcastIntents()).stream()
                .anyMatch(i -> i != null && "com.quatevio.doctors.template.fetched".equals(i.getAction())));

        NotificationManager notifications = AppHost.app().getSystemService(NotificationManager.class);
        // The templates-added notification uses id 2; its text carries the count, giving "1 new
        // templates added" for one template.
        Wait.until(() -> shadowOf(notifications).getNotification(2) != null);
        Notification added = shadowOf(notifications).getNotification(2);
        assertEquals("1 new templates added", shadowOf(added).getContentText().toString());
        // The shadow of the PendingIntent gives back the intent the tap would send, which is
        // opened to check it starts TemplateDirectoryActivity.
        Intent tapped = shadowOf(added.contentIntent).getSavedIntent();
        AppHost.open(tapped);
        AppHost.next(TemplateDirectoryActivity.class.getName());
    }

    @Test
    public void theEnableLinkTurnsAutoSuggestOnAndOpensSettings() throws Exception {
        // Set to false first, so finding true afterwards shows the link turned it on.
        SecurePrefs.putBooleanPref("Auto Suggest", false);
        AppHost.open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://clinic.example/doctorapp/templates_enable")));
        // The preference is already true once the link has started Settings, before that screen is
        // opened.
        Intent settings = AppHost.next("com.quatevio.doctors.settings.activities.SettingsActivity");
        assertTrue(SecurePrefs.getBooleanPref("Auto Suggest", false));
        Activity shown = AppHost.open(settings);
        assertEquals("Settings", shown.getTitle().toString());
        // The switch shows the stored preference once the screen opens.
        assertTrue(((CompoundButton) shown.findViewById(R.id.auto_suggest_switch)).isChecked());
    }

    @Test
    public void theDoctorsOwnTemplatesComeFirstEachGroupFromAToZ() {
        // Rows whose doctor field is 101 are the doctor's own.
        ApplicationValues.doctor.setId("101");
        ArrayList<Template> rows = new ArrayList<>();
        // Four rows, two by doctor 101 and two for "all", inserted out of order; the expected list
        // is Antacid, Steam, Fluids, Rest.
        for (String[] t : new String[][]{{"all", "Admin", "Rest"}, {"101", "Doctor", "Steam"}, {"all", "Admin", "Fluids"}, {"101", "Doctor", "Antacid"}}) {
            Template template = new Template();
            template.doctor = t[0];
            template.createdBy = t[1];
            template.setContent(t[2]);
            template.setTab("Tests");
            template.setArchived("0");
            rows.add(template);
        }
        TemplateDatabaseManager.getInstance().bulkInsertTemplate(rows);
        ArrayList<String> order = new ArrayList<>();
        for (Template t : TemplateManager.getTemplatesByTab("Tests")) {
            order.add(t.getContent());
        }
        assertEquals(Arrays.asList("Antacid", "Steam", "Fluids", "Rest"), order);
    }
}
