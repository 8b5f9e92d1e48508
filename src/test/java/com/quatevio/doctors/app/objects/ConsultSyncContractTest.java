/*
 * Checks the diff sync against a local back end seeded from stubs/backend/seed.json, which is
 * started once for the class. It posts doctor id 101 with lastSyncTime 0, so the answer is a full
 * sync. From that answer it reads each "consult" entry with Gson into Consultation, as the app
 * does. The entry with id 9001 must carry its patient, name, topic and creation time, plus the
 * open flags and last responder the pending list filters on.
 */
package com.quatevio.doctors.app.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import backend.LocalBackend;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatevio.doctors.network.BaseUrls;
import com.quatevio.doctors.network.retrofitUtils.ApiService;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import okhttp3.OkHttpClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Against the local back end: a consultation served on the diff sync reads into Consultation
 * (as SyncResponseHandler reads each "consult" entry) with what the consult list queries match.
 */
public class ConsultSyncContractTest {

    /**
     * Shared by the one test of the class; started in startBackend and stopped in stopBackend.
     */
    private static LocalBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend("127.0.0.1", 0, -1, -1);
        backend.load(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        backend.start();
        // The local server's address is published under this property for the duration of the
        // class. It is cleared in stopBackend so later tests in the same JVM do not see it.
        System.setProperty("base_url.all", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("base_url.all");
        backend.stop();
    }

    @Test
    public void aSyncedConsultationCarriesItsPatientTopicAndOpenFlags() throws Exception {
        // The scalars converter makes genericPost return the raw response body as a String, which
        // is then parsed by hand below. The base URL given here is only a builder requirement,
        // because the call passes an absolute URL.
        ApiService api = new Retrofit.Builder().baseUrl("https://mobileapi.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(BaseUrls.client(new OkHttpClient())).build().create(ApiService.class);
        HashMap<String, String> form = new HashMap<>();
        form.put("id", "101");
        // "0" asks for everything changed since time zero, so every seeded consultation is in the
        // answer.
        form.put("lastSyncTime", "0");
        JsonObject sync = JsonParser.parseString(
                api.genericPost("https://api.example/content/lastSyncTime", form).execute().body()).getAsJsonObject();

        Consultation consultation = null;
        // Every entry is parsed, not only the wanted one, so an entry that Gson cannot read into
        // Consultation fails the test too. If 9001 appears more than once, the last one wins.
        for (JsonElement e : sync.getAsJsonArray("consult")) {
            Consultation c = new Gson().fromJson(e.toString(), Consultation.class);
            if ("9001".equals(c.getConsultationId())) {
                consultation = c;
            }
        }
        assertNotNull(consultation);
        assertEquals("501", consultation.getPatient());
        assertEquals("Ravi Kumar", consultation.getName());
        assertEquals("General Physician", consultation.getTopic());
        assertEquals("2026-12-15T08:30:00.000Z", consultation.getCreatedAt());
        // The pending list wants open flags and the patient as last responder.
        assertEquals("false", consultation.getDashboardClose());
        assertEquals("false", consultation.getLocalDoctorClose());
        assertEquals("Patient", consultation.getLastResponseBy());
        assertEquals("0", consultation.getReassign());
    }
}
