/*
 * Watches incoming SMS broadcasts and starts a sync through RestAPIUtils once any message part in
 * the batch contains the text QuateVio.
 */
package com.quatevio.doctors.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.telephony.SmsMessage;

import com.quatevio.doctors.network.RestAPIUtils;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * Triggers a sync when an incoming SMS mentions QuateVio.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {

        try {
            BaseBundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("pdus")) {
                // The pdus extra holds one raw PDU per message part, and each is decoded on its
                // own.
                Object[] smsPDUs = (Object[]) bundle.get("pdus");
                if (smsPDUs != null) {
                    for (Object pdu : smsPDUs) {
                        SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                        String smsTextBody = sms.getDisplayMessageBody();
                        if (smsTextBody.contains("QuateVio")) {
                            RestAPIUtils.triggerSync();
                            // The loop stops at the first match, so a batch with several matching
                            // parts triggers only one sync.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any decoding failure, such as a PDU that isn't a byte array, is only printed, so
            // malformed extras don't crash the receiver.
            e.printStackTrace();
        }

    }

}
