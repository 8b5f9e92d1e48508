/*
 * Gson maps the single brand to swap in for an out-of-stock medicine into this class, keeping only
 * its medicineName.
 */
package com.quatevio.doctors.summary.objects.rxpert;

import com.google.gson.annotations.SerializedName;

public class OOSSwapItem {

    @SerializedName("medicineName")
    private String medicineName;

    public String getMedicineName() {
        return medicineName;
    }
}
