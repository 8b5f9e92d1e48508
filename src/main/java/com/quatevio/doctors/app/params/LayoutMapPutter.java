package com.quatevio.doctors.app.params;

import com.quatevio.doctors.app.objects.Doctor;

import java.util.Map;

/**
 * Puts two entries at once into the maps the app builds: request parameters that start with the
 * doctor's id, and the data-binding table of layout tags.
 */
public final class LayoutMapPutter {

    private LayoutMapPutter() {
    }

    /** Puts doctorKey -> the doctor's id and key -> value. */
    public static void put(Doctor doctor, Map<String, String> params, String doctorKey, String key, String value) {
        params.put(doctorKey, doctor.getId());
        params.put(key, value);
    }

    /** Puts firstTag -> firstLayoutId and secondTag -> secondLayoutId. */
    public static void put(int firstLayoutId, Map<String, Integer> layoutIdsByTag, String firstTag,
                           int secondLayoutId, String secondTag) {
        layoutIdsByTag.put(firstTag, firstLayoutId);
        layoutIdsByTag.put(secondTag, secondLayoutId);
    }
}
