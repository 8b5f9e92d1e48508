package com.quatevio.doctors.service.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.ListenableWorker;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quatevio.doctors.data.model.MedicineTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Medicine template download: templates stored in the realtime database arrive page by page
 * in the order of their numeric keys, and a page past the last one ends the download.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineTemplateListenerTest {

    @Test
    public void storedTemplatesArriveByKeyAndAnEmptyPageEndsTheDownload() {
        DatabaseReference templates = FirebaseDatabase.getInstance("https://rtdb-default.example/")
                .getReference("medicine_templates");
        for (int i = 0; i < 12; i++) {
            MedicineTemplate template = new MedicineTemplate();
            template.setId(99);   // the local row id is @Exclude: not stored
            template.setMedicineName("Medicine " + i);
            templates.child(String.valueOf(i)).setValue(template);
        }
        ListenableWorker.Result[] result = {ListenableWorker.Result.retry()};
        boolean[] processing = {true};

        // The page after the 10 templates already stored, queried as FirebaseDatabaseProvider does.
        TaskCompletionSource<DataSnapshot> page = new TaskCompletionSource<>();
        templates.orderByKey().startAt("10").limitToFirst(5000)
                .addValueEventListener(new MedicineTemplateListener(result, page, processing));
        shadowOf(Looper.getMainLooper()).idle();   // the database answers on the main thread
        List<String> names = new ArrayList<>();
        for (DataSnapshot child : page.getTask().getResult().getChildren()) {
            MedicineTemplate template = child.getValue(MedicineTemplate.class);
            names.add(template.getMedicineName() + "#" + template.getId());
        }
        assertEquals(List.of("Medicine 10#0", "Medicine 11#0"), names);
        assertTrue(processing[0]);
        assertEquals(ListenableWorker.Result.success(), result[0]);

        TaskCompletionSource<DataSnapshot> last = new TaskCompletionSource<>();
        templates.orderByKey().startAt("12").limitToFirst(5000)
                .addValueEventListener(new MedicineTemplateListener(result, last, processing));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(last.getTask().getResult().hasChildren());
        assertFalse(processing[0]);
    }
}
