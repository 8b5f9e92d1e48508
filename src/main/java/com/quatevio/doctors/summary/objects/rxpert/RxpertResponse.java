package com.quatevio.doctors.summary.objects.rxpert;

import com.google.gson.annotations.SerializedName;

/**
 * Gson reply of /rxpert/fixOOS. It echoes the request's contentMeta.prescriptionJson, with each
 * medicine annotated with its stock state, in the order the medicines were sent.
 */
public class RxpertResponse {

    @SerializedName("contentMeta")
    private ContentMeta contentMeta;

    public ContentMeta getContentMeta() {
        return contentMeta;
    }
}
