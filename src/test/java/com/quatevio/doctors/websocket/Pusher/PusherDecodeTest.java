package com.quatevio.doctors.websocket.Pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The decoding rules: under pusher_decompression an event's data is Base64 of deflated JSON,
 * and a payload of 4 bytes or less reads as ""; a "redis" or "lastsynczero" data source goes to
 * ConsultSync, anything else to handleSyncData.
 */
@RunWith(RobolectricTestRunner.class)
public class PusherDecodeTest {

    @Test
    public void compressedEventsAreInflatedAndRoutedBySource() throws Exception {
        String json = "{\"datasource\":\"Redis\",\"questions\":[]}";
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }

        assertEquals(json, PusherManager.decompress(Base64.encodeToString(deflated.toByteArray(), Base64.DEFAULT)));
        assertEquals("", PusherManager.decompress(Base64.encodeToString(new byte[]{1, 2, 3, 4}, Base64.DEFAULT)));
        assertTrue(PusherManager.isRedisSource(json));
        assertFalse(PusherManager.isRedisSource("{\"questions\":[]}"));
    }
}
