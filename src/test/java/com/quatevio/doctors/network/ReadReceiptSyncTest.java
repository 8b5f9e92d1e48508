package com.quatevio.doctors.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.LocalBackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
 * J49/J46 against the local back end: a read receipt posted through the app's ApiService (as the
 * sync-event replay sends it) comes back on the next diff sync, which no longer repeats the
 * messages of the first one. The hosts are the ones the app names; the setting points them here.
 */
public class ReadReceiptSyncTest {

    private static LocalBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend("127.0.0.1", 0, -1, -1);
        backend.load(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        backend.start();
        System.setProperty("base_url.all", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("base_url.all");
        backend.stop();
    }

    private static JsonObject post(ApiService api, String url, String... fields) throws Exception {
        HashMap<String, String> form = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) form.put(fields[i], fields[i + 1]);
        return JsonParser.parseString(api.genericPost(url, form).execute().body()).getAsJsonObject();
    }

    @Test
    public void readReceiptComesBackOnTheNextSync() throws Exception {
        ApiService api = new Retrofit.Builder().baseUrl("https://mobileapi.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(BaseUrls.client(new OkHttpClient())).build().create(ApiService.class);

        JsonObject first = post(api, "https://api.example/content/lastSyncTime", "id", "101", "lastSyncTime", "0");
        String unread = null;
        for (JsonElement q : first.getAsJsonArray("questions")) {
            JsonObject m = q.getAsJsonObject();
            if (m.get("domain").getAsString().equals("Patient") && m.get("read").getAsString().equals("false")) {
                unread = m.get("id").getAsString();
            }
        }
        assertTrue(unread != null);

        JsonObject read = post(api, "https://api.example/doctor/read", "user", "101", "doctorId", "101",
                "domain", "Doctor", "contentIds", unread);
        assertEquals(1, read.get("success").getAsInt());

        JsonObject next = post(api, "https://api.example/content/lastSyncTime", "id", "101",
                "lastSyncTime", first.get("lastSyncTime").getAsString());
        assertEquals(0, next.getAsJsonArray("questions").size());
        assertEquals(1, next.getAsJsonArray("read").size());
        assertEquals(unread, next.getAsJsonArray("read").get(0).getAsJsonObject().get("id").getAsString());
    }
}
