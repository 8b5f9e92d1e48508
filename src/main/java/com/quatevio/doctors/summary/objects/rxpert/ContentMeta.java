/*
 * Gson maps the prescriptionJson object of an rxpert reply into this wrapper; the field stays null
 * when the key is absent.
 */
package com.quatevio.doctors.summary.objects.rxpert;

import com.google.gson.annotations.SerializedName;

public class ContentMeta {

    @SerializedName("prescriptionJson")
    private PrescriptionJson prescriptionJson;

    public PrescriptionJson getPrescriptionJson() {
        return prescriptionJson;
    }
}
