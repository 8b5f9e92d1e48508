/*
 * Holds one backup line entry: display text, number and type, each mapped by Gson to the JSON key
 * of the same name. Without @Expose, a Gson instance built to require it would skip all three
 * fields.
 */
package com.quatevio.doctors.chat.model.request;

import com.google.gson.annotations.SerializedName;

public class BackupLine {

    @SerializedName("displayText")
    private String displayText;
    @SerializedName("number")
    private String number;

    @SerializedName("type")
    private String type;

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
