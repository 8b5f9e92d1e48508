/*
 * Writes two diagnoses and one surgery template into the realtime database under node names taken
 * from the app's string resources. It then runs FetchDiagnosisWorker and
 * FetchSurgeryTemplateWorker one after the other and checks their results through DataRepository.
 * Each doWork call runs on one background thread while the test thread waits with Wait.until, and
 * the final repository reads go to that same thread. The checks cover the diagnosis count, a code
 * lookup by name, a prefix suggestion and the list of surgery names.
 */
package com.quatevio.doctors.service.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quatevio.doctors.R;
import com.quatevio.doctors.data.model.DiagnosisC10;
import com.quatevio.doctors.data.model.SurgeryTemplate;

import app.repository.DataRepository;
import host.AppHost;
import host.Wait;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Diagnoses (ICD-10) and surgery templates put into the realtime database land, through
 * their download workers, in the Room databases, where the summary's search finds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceDataWorkersTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        context = AppHost.app();
    }

    /**
     * Each call builds fresh parameters: a random id, no input data, run attempt 0 and a
     * single-thread executor of its own.
     */
    private WorkerParameters params() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(),
                0, Executors.newSingleThreadExecutor(), null, null, null, null);
    }

    @Test
    public void diagnosesAndSurgeriesArriveInTheLocalDatabases() throws Exception {
        FirebaseDatabase rtdb = FirebaseDatabase.getInstance("https://rtdb-default.example/");
        // The node names come from string resources, not literals, so they follow whatever the
        // resources hold.
        DatabaseReference diagnoses = rtdb.getReference(context.getString(R.string.diagnosis_c10));
        diagnoses.child("0").setValue(new DiagnosisC10("Typhoid fever", "A01.0", 1, "ICD"));
        diagnoses.child("1").setValue(new DiagnosisC10("Acute tonsillitis", "J03.9", 2, "ICD"));
        DatabaseReference surgeries = rtdb.getReference(context.getString(R.string.surgery_templates));
        SurgeryTemplate appendectomy = new SurgeryTemplate();
        appendectomy.setName("Appendectomy");
        appendectomy.setCategory("General");
        surgeries.child("0").setValue(appendectomy);

        // WorkManager runs a worker off the main thread (Room refuses the main thread)
        ExecutorService workerThread = Executors.newSingleThreadExecutor();
        // while the main thread takes the database's answers
        Future<ListenableWorker.Result> diagnosisWork = workerThread.submit(() -> new FetchDiagnosisWorker(context, params()).doWork());
        // Waits until the future is done; get then returns at once and rethrows any worker
        // exception wrapped in ExecutionException.
        Wait.until(diagnosisWork::isDone);
        assertEquals(ListenableWorker.Result.success(), diagnosisWork.get());
        // Submitted only after the diagnosis work has finished, so the two downloads never
        // overlap.
        Future<ListenableWorker.Result> surgeryWork = workerThread.submit(() -> new FetchSurgeryTemplateWorker(context, params()).doWork());
        Wait.until(surgeryWork::isDone);
        assertEquals(ListenableWorker.Result.success(), surgeryWork.get());

        DataRepository repository = DataRepository.getInstance();
        // The checks run on the worker thread because Room refuses queries on the main thread.
        // get() rethrows a failed assertion from them as an ExecutionException, which fails the
        // test.
        workerThread.submit(() -> {
            // Two, one for each child written above.
            assertEquals(2, repository.countDiagnoses());
            assertEquals("J03.9", repository.findDiagnosis("Acute tonsillitis").getIcd_code());
            // A prefix of a stored name must be enough to suggest it.
            assertTrue(repository.suggestDiagnoses("Typh").contains("Typhoid fever"));
            // A single-element list holding only the template's name: the one template written,
            // and nothing more.
            assertEquals(Collections.singletonList("Appendectomy"), repository.getSurgeryNames());
            return null;
        }).get();
    }
}
