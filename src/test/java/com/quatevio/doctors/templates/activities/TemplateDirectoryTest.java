/*
 * Tests the template directory reached through the templates_added deep link. A question added
 * through the Add dialog goes to the back end and comes back when the list is pulled to refresh.
 * It is still listed when the same intent opens the directory again, and it disappears once
 * selected and archived. Two native-graphics tests draw the toolbar's Back icon and compare the
 * selection marks of rows seeded straight into the local template store. The Questions tab is
 * found among the directory's fragments by the "fragment_extra_type" argument.
 */
package com.quatevio.doctors.templates.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.ParseDeepLinkActivity;

import backend.LocalBackend;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import host.AppHost;
import host.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The templates-added link opens the directory; a question added there reaches the back end,
 * comes back with the template fetch and is listed under "your templates", also on a new start;
 * selected and archived, it leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TemplateDirectoryTest {

    private LocalBackend backend;

    @Before
    public void signedIn() throws Exception {
        // Each test starts its own back end, so a template added in one test is not seen by the
        // others.
        backend = AppHost.startBackend();
        // the template store opens with the app (init keeps an instance already open)
        com.quatevio.doctors.app.ormlight.TemplateDatabaseManager.init(AppHost.app());
        // Doctor 101 is the doctor the seeded templates in the last test belong to.
        ApplicationValues.currentDoctor.setId("101");
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    /**
     * Every fragment must have arguments, since getArguments() is read on each one. An
     * AssertionError is thrown when no fragment is the Questions tab.
     */
    private static RecyclerView questions(TemplateDirectoryActivity directory) {
        for (Fragment f : directory.getSupportFragmentManager().getFragments()) {
            if ("Questions".equals(f.getArguments().getString("fragment_extra_type"))) {
                return f.getView().findViewById(R.id.template_recycler_view);
            }
        }
        throw new AssertionError("no Questions tab");
    }

    private static void pullToRefresh(TemplateDirectoryActivity directory) throws Exception {
        // The refresh layout is found through the list's parent, so it is the one around the
        // Questions list.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((View) questions(directory).getParent()).findViewById(R.id.swipe_container_templates);
        // mListener is the private field where SwipeRefreshLayout keeps its OnRefreshListener.
        // Calling it directly runs what a real swipe would start, without a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void anAddedTemplateIsStoredAndListedAgainAfterARestart() throws Exception {
        AppHost.open(new Intent(AppHost.app(), ParseDeepLinkActivity.class).setData(Uri.parse("/doctorapp/templates_added")));
        // The captured intent is opened a second time further down to stand for starting the
        // directory again.
        Intent opened = AppHost.next(TemplateDirectoryActivity.class.getName());
        TemplateDirectoryActivity directory = (TemplateDirectoryActivity) AppHost.open(opened);

        AppHost.tap(AppHost.byWord(directory, "Add"));
        // The Add tap shows a dialog, and the newest dialog is the one read here.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.name)).setText("Since when do you have the fever?");
        AppHost.tap(add.findViewById(R.id.save));

        // The question must reach the back end before the refresh, or the fetch would return
        // nothing to list.
        Wait.until(() -> AppHost.state(backend).contains("Since when do you have the fever?"));
        // the doctor pulls the list to fetch: one own template under its heading, then the
        // (empty) community section's row
        pullToRefresh(directory);
        // Three rows: the "your templates" heading, the one added question, and the empty
        // community section's row.
        Wait.until(() -> questions(directory).getAdapter().getItemCount() == 3);

        // A second activity opened from the same intent, which must list the question again.
        TemplateDirectoryActivity restarted = (TemplateDirectoryActivity) AppHost.open(opened);
        Wait.until(() -> questions(restarted).getAdapter().getItemCount() == 3);
        // The stored template carries the tab it was added under.
        assertTrue(AppHost.state(backend).contains("\"tab\":\"Questions\""));

        // selected and archived, it leaves the list
        RecyclerView list = questions(restarted);
        // Position 0 is the heading, so position 1 is the added question. Tapping its name selects
        // it.
        AppHost.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.template_name));
        // While a template is selected, the toolbar's title shows the tab it is in.
        assertEquals("Questions", ((TextView) restarted.findViewById(R.id.tab_text)).getText().toString());
        AppHost.tap(AppHost.byWord(restarted, "Archive"));
        // The archive dialog asks for confirmation, and its archive button is what sends the
        // change.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.archive));
        // Only the community row is left, and with nothing selected the title returns to the
        // directory's name.
        Wait.until(() -> questions(restarted).getAdapter().getItemCount() == 1);
        assertEquals("Templates Directory", ((TextView) restarted.findViewById(R.id.tab_text)).getText().toString());
    }

    /** The toolbar's Back shows the up arrow, white on the dark toolbar, not a plain square. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theToolbarsBackShowsTheUpArrow() throws Exception {
        AppHost.open(new Intent(AppHost.app(), ParseDeepLinkActivity.class).setData(Uri.parse("/doctorapp/templates_added")));
        TemplateDirectoryActivity directory = (TemplateDirectoryActivity) AppHost.open(AppHost.next(TemplateDirectoryActivity.class.getName()));
        Drawable back = ((ImageView) AppHost.byWord(directory, "Back")).getDrawable();
        // The bitmap takes its size from the drawable's bounds, so bounds of zero would make
        // createBitmap fail before any check runs.
        Bitmap drawn = Bitmap.createBitmap(back.getBounds().width(), back.getBounds().height(), Bitmap.Config.ARGB_8888);
        back.draw(new Canvas(drawn));
        // A clear top-left corner shows a glyph was drawn rather than a filled square.
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));   // a glyph, clear around it
        // OR-ing in 0xFF000000 sets alpha to full, so only the colour is compared. For example,
        // 0x80FFFFFF | 0xFF000000 gives 0xFFFFFFFF, which is Color.WHITE.
        assertEquals(Color.WHITE, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) | 0xFF000000);   // its shaft
    }

    /** A selected template's row shows another mark than an unselected one's, and only that mark. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSelectedRowsMarkDiffersFromAnUnselectedOnes() throws Exception {
        List<Template> held = new ArrayList<>();
        for (String question : new String[]{"Any cough?", "Any allergy?"}) {
            Template template = new Template();
            // The question text serves as its own id, so the two seeded templates cannot collide.
            template.setId(question);
            template.setTab("Questions");
            template.setContent(question);
            // "0" marks the template as not archived, so it is listed.
            template.setArchived("0");
            template.setDoctor("101");
            held.add(template);
        }
        // The templates are written straight to the local store with no back end call. The
        // directory lists them from there when it opens.
        com.quatevio.doctors.app.ormlight.TemplateDatabaseManager.getInstance().bulkInsertTemplate(held);
        AppHost.open(new Intent(AppHost.app(), ParseDeepLinkActivity.class).setData(Uri.parse("/doctorapp/templates_added")));
        TemplateDirectoryActivity directory = (TemplateDirectoryActivity) AppHost.open(AppHost.next(TemplateDirectoryActivity.class.getName()));
        // Four rows: the heading, the two seeded questions, and the community row.
        Wait.until(() -> questions(directory).getAdapter().getItemCount() == 4);
        AppHost.tap(AppHost.byWord(directory, "Any cough?"));
        // The mark of the selected row is compared with the mark of the unselected one.
        assertNotEquals(AppHost.markColour((TextView) AppHost.byWord(directory, "Any cough?")),
                AppHost.markColour((TextView) AppHost.byWord(directory, "Any allergy?")));
        // A null button drawable means the row draws no checkbox of its own next to the mark.
        assertNull(((CompoundButton) AppHost.byWord(directory, "Any cough?")).getButtonDrawable());   // no box of its own beside it
    }
}
