package com.quatevio.doctors.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson reply of the consultation call endpoints. status 1 means done; error carries the server's
 * message when there is one.
 */
public class BaseResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("error")
    private String error;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "BaseResponse{status=" + status + ", error=" + error + "}";
    }
}
