/*
 * Gson maps one alternate brand offered for an out-of-stock medicine into this class: the brand's
 * medicineName and its display text, each null when its key is absent.
 */
package com.quatevio.doctors.summary.objects.rxpert;

import com.google.gson.annotations.SerializedName;

public class OOSAlternateBrand {

    @SerializedName("medicineName")
    private String medicineName;
    @SerializedName("text")
    private String text;

    public String getMedicineName() {
        return medicineName;
    }

    public String getText() {
        return text;
    }
}
