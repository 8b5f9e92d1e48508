/*
 * Orders consultations newest first by their local last-message time, by multiplying the ascending
 * Long comparison by -1.
 */
package com.quatevio.doctors.app.objects;

import java.util.Comparator;

public class ConsultationSort implements Comparator<Consultation> {
    @Override
    public int compare(Consultation o1, Consultation o2) {
        return Long.valueOf(o1.getLocalLastMessageTime()).compareTo(Long.valueOf(o2.getLocalLastMessageTime())) * -1;
    }
}
