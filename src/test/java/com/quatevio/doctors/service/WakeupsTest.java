/*
 * Calls two broadcast receivers directly, without the system delivering anything.
 * SMSBroadcastReceiver gets intents built by sms(), and after each one the JobScheduler's pending
 * jobs are scanned for id 1010. The plain message must leave no such job, and the message with the
 * keyword must leave one. PackageReplacedReceiver gets a package-replaced intent after the token
 * flag is set to true, and must leave the flag as false.
 */
package com.quatevio.doctors.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.gcmservice.PackageReplacedReceiver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.preferences.SecurePrefs;

import host.AppHost;

/**
 * An SMS that carries the app's
 * keyword starts the message fetch (job 1010) and one without it does not; after an update
 * the token flag is reset so the token job sends the token again.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeupsTest {

    @Before
    public void prepare() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void anSmsWithTheKeywordStartsTheFetch() {
        // Sent first, so any pending job can only come from the keyword message that follows.
        new SMSBroadcastReceiver().onReceive(context(), sms("Hello, nothing to see here"));
        assertFalse(fetchPending());

        new SMSBroadcastReceiver().onReceive(context(), sms("QuateVio: a patient is waiting for you"));
        assertTrue(fetchPending());
    }

    @Test
    public void anUpdateResetsTheTokenFlag() {
        // Set to true so the reset is visible. The read below also defaults to true, so a missing
        // value fails as well.
        SecurePrefs.putStringPref("fcm_id_sent_to_server", "true");

        new PackageReplacedReceiver().onReceive(context(), new Intent("android.intent.action.MY_PACKAGE_REPLACED"));

        assertEquals("false", SecurePrefs.getStringPref("fcm_id_sent_to_server", "true"));
    }

    private static Context context() {
        return ApplicationValues.appContext;
    }

    private static boolean fetchPending() {
        JobScheduler scheduler = (JobScheduler) context().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scans every pending job for id 1010 rather than asking for that id.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == 1010) return true;
        }
        return false;
    }

    /** An SMS-DELIVER PDU (no SMSC, sender +15551234567, UCS-2 text) in the "pdus" extra. */
    private static Intent sms(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] header = {0x00, 0x04, 0x0B, (byte) 0x91, 0x51, 0x55, 0x21, 0x43, 0x65, (byte) 0xF7, 0x00, 0x08,
                0x62, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00};
        // UTF-16BE gives two bytes per character, matching the UCS-2 text. "Hello, nothing to see
        // here" has 26 characters and so 52 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(header, 0, header.length);
        // write(int) keeps only the low eight bits, so this length byte is right only for text of
        // up to 127 characters.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The PDU goes in an Object array under "pdus", one element per message part, here a
        // single part.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        return intent;
    }
}
