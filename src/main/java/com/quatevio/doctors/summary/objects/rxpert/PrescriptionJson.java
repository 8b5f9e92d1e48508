/*
 * Gson maps the prescription array into this list; the list is null if the key is absent and empty
 * if the array is empty.
 */
package com.quatevio.doctors.summary.objects.rxpert;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrescriptionJson {

    @SerializedName("prescription")
    private List<Prescription> prescription;

    public List<Prescription> getPrescription() {
        return prescription;
    }
}
