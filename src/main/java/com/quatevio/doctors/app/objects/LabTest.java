/*
 * A lab-test record that fills itself from a JSON object and writes one back, using the keys
 * itemNumber, testName, testDescription and testPreparation. Tests sort by name.
 */
package com.quatevio.doctors.app.objects;

import java.io.Serializable;

import org.json.JSONObject;

@Deprecated
public class LabTest implements Serializable, Comparable<LabTest> {
    String name;
    String description;
    String preparation;
    int id;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    /**
     * Fills this instance in place and returns it. optInt and optString give 0 or "" for a missing
     * key, so a partial object still yields a test, just with blank fields.
     */
    public LabTest getLabTestFromJson(JSONObject testObject) {
        try {
            setId(testObject.optInt("itemNumber"));
            setName(testObject.optString("testName"));
            try {
                setDescription(testObject.optString("testDescription"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            setPreparation(testObject.optString("testPreparation"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public String getPreparation() {
        return preparation;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreparation(String preparation) {
        this.preparation = preparation;
    }

    public JSONObject toJsonObject() {
        JSONObject labtestObject = new JSONObject();
        try {
            labtestObject.put("itemNumber", getId());
            labtestObject.put("testName", getName());
            // The description is only added when it is set. A description read through
            // getLabTestFromJson is never null, since optString returns "".
            if (getDescription() != null) {
                labtestObject.put("testDescription", getDescription());
            }
            labtestObject.put("testPreparation", getPreparation());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return labtestObject;
    }

    /**
     * This is a case-sensitive String order, so "Zinc" sorts before "calcium", and both names must
     * be non-null.
     */
    @Override
    public int compareTo(LabTest o) {
        return getName().compareTo(o.getName());
    }
}
