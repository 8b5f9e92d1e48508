/*
 * Holds one lab test's name and preparation instruction with a validity flag, and converts it to
 * and from JSON under the keys testName and testPreparation.
 */
package com.quatevio.doctors.summary.objects;

import java.io.Serializable;

import org.json.JSONObject;

public class RxLabTest implements Serializable {
    private boolean isValid;
    private String name;
    private String instruction;

    public RxLabTest(){
        isValid = true;
        name = "";
        instruction = "";
    }

    /**
     * A missing key becomes an empty string through optString; itemNumber and the validity flag
     * are not read.
     */
    public void fromJson(JSONObject jsonObject){
        this.setName(jsonObject.optString("testName"));
        this.setInstruction(jsonObject.optString("testPreparation"));
    }

    public String getInstruction() {
        return instruction;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    /**
     * Writes the caller's position as itemNumber beside the two text fields, but not isValid. Any
     * exception is printed, and the partly filled object is still returned.
     */
    public JSONObject toJson(int itemNumber){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("itemNumber",itemNumber);
            jsonObject.put("testName",this.getName());
            jsonObject.put("testPreparation",this.getInstruction());
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }


}
