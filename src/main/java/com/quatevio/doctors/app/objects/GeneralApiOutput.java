package com.quatevio.doctors.app.objects;

import com.google.gson.annotations.SerializedName;

/**
 * The common {"success": ...} part of the api replies; "1" means the call succeeded.
 */
public class GeneralApiOutput {

    @SerializedName("success")
    private String success;

    public String getSuccess() {
        return success;
    }
}
