package com.quatevio.doctors.app.objects;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of s3util/getUploadLink/. Callers use url only when success is "1".
 */
public class S3DataOutput {

    @SerializedName("success")
    private String success;

    @SerializedName("url")
    private String url;

    public String getSuccess() {
        return success;
    }

    public String getUrl() {
        return url;
    }
}
