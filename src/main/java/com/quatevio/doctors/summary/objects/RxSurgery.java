/*
 * Holds one surgery's name, instruction and option with a validity flag. It converts them to and
 * from JSON through shared key constants, so both directions use the same names.
 */
package com.quatevio.doctors.summary.objects;

import java.io.Serializable;

import org.json.JSONObject;

public class RxSurgery implements Serializable {

    /**
     * fromJson and toJson both use these keys, so renaming one changes both directions and stops
     * older JSON from being read.
     */
    private static final String ITEM_NUMBER = "itemNumber";
    private static final String SURGERY_NAME = "surgeryName";
    private static final String SURGERY_INSTRUCTION = "surgeryInstruction";
    private static final String SURGERY_OPTION = "surgeryOption";
    private boolean isValid;
    private String name;
    private String instruction;
    private String option;

    public RxSurgery(){
        isValid = true;
        name = "";
        instruction = "";
        option = "";

    }

    /**
     * A missing key becomes an empty string; the validity flag and itemNumber are not read.
     */
    public void fromJson(JSONObject jsonObject){
        this.setName(jsonObject.optString(SURGERY_NAME));
        this.setInstruction(jsonObject.optString(SURGERY_INSTRUCTION));
        this.setOption(jsonObject.optString(SURGERY_OPTION));
    }

    public String getInstruction() {
        return instruction;
    }

    public String getName() {
        return name;
    }

    public String getOption() {
        return option;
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

    public void setOption(String option) {
        this.option = option;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    /**
     * Writes the caller's position as itemNumber plus the three text fields, but not isValid. An
     * exception is silently ignored, and whatever was put before it is returned.
     */
    public JSONObject toJson(int itemNumber){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(ITEM_NUMBER,itemNumber);
            jsonObject.put(SURGERY_NAME,this.name);
            jsonObject.put(SURGERY_INSTRUCTION,this.instruction );
            jsonObject.put(SURGERY_OPTION,this.option);
        }catch (Exception e){

        }
        return jsonObject;
    }
}
