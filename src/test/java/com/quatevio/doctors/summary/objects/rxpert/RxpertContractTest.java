/*
 * Checks the out-of-stock validator's reply format against a local back end seeded from
 * stubs/backend/seed.json. One back end serves the whole class, and base_url.all points at it from
 * before the first test until after the last. The test posts two medicines, reads the raw reply
 * with Gson into RxpertResponse, and checks each medicine at the position it was sent.
 */
package com.quatevio.doctors.summary.objects.rxpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.LocalBackend;
import com.google.gson.Gson;
import com.quatevio.doctors.network.BaseUrls;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The out-of-stock check of the summary review against the local back end: the validator's reply
 * reads into RxpertResponse (as PrescriptionResponseCallback reads it), medicine by medicine in the
 * order they were sent.
 */
public class RxpertContractTest {

    private static LocalBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the back end take a free port, so the address is read afterwards through
        // baseUrl().
        backend = new LocalBackend("127.0.0.1", 0, -1, -1);
        // The seed path is relative to the working directory the tests run in.
        backend.load(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        backend.start();
        // Set after start(), because baseUrl() only has its port once the back end has bound it.
        System.setProperty("base_url.all", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        // Cleared first, so nothing that runs later in the same JVM picks up the address of a back
        // end that has stopped.
        System.clearProperty("base_url.all");
        backend.stop();
    }

    @Test
    public void anOutOfStockMedicineComesBackWithItsSwapAndAlternates() throws Exception {
        // Two medicines go in, with index "1" and "2". Only the first carries medicineAfterMeal,
        // so the reply can be checked for keeping fields it was given.
        String body = "{\"contentMeta\":{\"prescriptionJson\":{\"prescription\":["
                + "{\"index\":\"1\",\"name\":\"Calpol\",\"brandName\":\"Calpol 500\",\"medicineAfterMeal\":true},"
                + "{\"index\":\"2\",\"name\":\"Azithral\",\"brandName\":\"Azithral 500\"}]}}}";
        Request request = new Request.Builder().url("https://rxvalidator.example/rxpert/fixOOS")
                .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        String reply;
        // try-with-resources closes the response and its body after the single string() read.
        try (Response response = BaseUrls.client(new OkHttpClient()).newCall(request).execute()) {
            reply = response.body().string();
        }
        RxpertResponse rxpert = new Gson().fromJson(reply, RxpertResponse.class);

        // Index 0 is the first medicine sent, because the reply keeps the order of the request.
        Prescription first = rxpert.getContentMeta().getPrescriptionJson().getPrescription().get(0);
        assertEquals("1", first.getIndex());
        assertTrue(first.getMedicineAfterMeal());
        // Calpol comes back out of stock. Its swap item keeps the brand that was sent, and Dolo
        // 650 is its first alternate.
        assertTrue(first.getOOS());
        assertEquals("Calpol 500", first.getOOSJSON().getOOSSwapItem().getMedicineName());
        assertTrue(first.getOOSJSON().getAlternatesAvailable());
        assertEquals("Dolo 650", first.getOOSJSON().getOOSAlternateBrands().get(0).getMedicineName());

        Prescription second = rxpert.getContentMeta().getPrescriptionJson().getPrescription().get(1);
        // Azithral is in stock and recognised as a known drug.
        assertFalse(second.getOOS());
        assertTrue(second.getKnownDrug());
    }
}
