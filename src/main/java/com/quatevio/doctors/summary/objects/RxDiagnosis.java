/*
 * Holds one diagnosis with a title, description, comments, priority, code and type. Only the first
 * three are copied to and from JSON, under the keys title, description and additionalComments.
 * Priority, code and type are kept only in memory by these methods.
 */
package com.quatevio.doctors.summary.objects;

import java.io.Serializable;

import org.json.JSONObject;

public class RxDiagnosis implements Serializable {
    private String title;
    private String description;
    private String additionalComments;
    /**
     * Stays 0 unless setPriority is called, since neither the constructor nor fromJson sets it.
     */
    private int priority;
    private String icd_code;
    private String type;

    public RxDiagnosis(){

    }

    /**
     * A null argument leaves every field unchanged. Otherwise each of the three text fields is
     * overwritten, and a missing key gives an empty string through optString. Any exception is
     * printed, not thrown.
     */
    public void fromJson(JSONObject jsonObject){
        try{
            if(jsonObject == null){
                return;
            }
            this.setTitle(jsonObject.optString("title"));
            this.setDescription(jsonObject.optString("description"));
            this.setAdditionalComments(jsonObject.optString("additionalComments"));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getAdditionalComments() {
        return additionalComments;
    }

    public String getDescription() {
        return description;
    }

    public String getIcd_code() {
        return icd_code;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Replaces a null title with an empty string and stores it, so this getter never returns null.
     */
    public String getTitle() {
        if(title == null){
            title = "";
        }
        return title;
    }

    public String getType() {
        return type;
    }


    public void setAdditionalComments(String additionalComments) {
        this.additionalComments = additionalComments;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcd_code(String icd_code) {
        this.icd_code = icd_code;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void toJson(){
        JSONObject object = new JSONObject();
        try{
            object.put("title",this.getTitle());
            object.put("description",this.getDescription());
            object.put("additionalComments",this.getAdditionalComments());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
