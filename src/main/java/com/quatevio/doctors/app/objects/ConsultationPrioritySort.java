/*
 * Orders consultations by deadline, earliest first, and always puts one chosen consultation ahead
 * of the one it is compared with. Each consultation's time is its rescheduled time when that is
 * non-null and non-empty, otherwise its expected response time, both read through
 * DoctorAppUtils.parseUtcTimeOrNow. The chosen consultation is the one whose id equals the
 * "nextPriorityConsultation" preference, ignoring case.
 */
package com.quatevio.doctors.app.objects;

import com.quatevio.doctors.common.DoctorAppUtils;

import java.util.Comparator;

import app.preferences.SecurePrefs;

public class ConsultationPrioritySort implements Comparator<Consultation> {

    @Override
    public int compare(Consultation o1, Consultation o2) {
        Long expiryTimeForo1;
        Long expiryTimeForo2;

        expiryTimeForo1 = DoctorAppUtils.parseUtcTimeOrNow(o1.getExpectedResponseTime());
        if(o1.getRescheduledTime() != null && !o1.getRescheduledTime().equals("")){
            expiryTimeForo1 = DoctorAppUtils.parseUtcTimeOrNow(o1.getRescheduledTime());
        }
        // This check runs before o2 is looked at, so if both ids match the preference, o1 is the
        // one that sorts first.
        if(o1.getConsultationId().equalsIgnoreCase(SecurePrefs.getStringPref("nextPriorityConsultation","NA"))){
            return -1;
        }
        expiryTimeForo2 = DoctorAppUtils.parseUtcTimeOrNow(o2.getExpectedResponseTime());
        if(o2.getRescheduledTime() != null && !o2.getRescheduledTime().equals("")){
            expiryTimeForo2 = DoctorAppUtils.parseUtcTimeOrNow(o2.getRescheduledTime());
        }

        if(o2.getConsultationId().equalsIgnoreCase(SecurePrefs.getStringPref("nextPriorityConsultation","NA"))){
            return 1;
        }
        // The earlier time sorts first: for example, 1000 against 2000 gives a negative result, so
        // o1 comes before o2.
        return (expiryTimeForo1.compareTo(expiryTimeForo2));
    }

}
