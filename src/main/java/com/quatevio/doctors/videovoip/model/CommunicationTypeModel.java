package com.quatevio.doctors.videovoip.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped model holding a communication channel name and a success code, both read from JSON
 * keys of the same names; a field stays null when its key is absent.
 */
public class CommunicationTypeModel {

    @SerializedName("communicationChannel")
    private String communicationChannel;
    @SerializedName("success")
    private Integer success;

    public String getCommunicationChannel() {
        return communicationChannel;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setCommunicationChannel(String communicationChannel) {
        this.communicationChannel = communicationChannel;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }
}
