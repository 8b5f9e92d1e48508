/*
 * A prescription-item record that round-trips through a JSON object with medicine-prefixed keys,
 * and that converts itself to an RxMedicine. getMedicineFromJSON fills the current instance,
 * toJsonObject writes the same keys back, and toRxMedicine splits the free-text duration into a
 * count and a Days, Weeks or Months unit. Medicines sort by name, case-sensitively.
 */
package com.quatevio.doctors.app.objects;

import android.text.TextUtils;

import com.quatevio.doctors.summary.objects.RxMedicine;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;

import org.json.JSONObject;

@Deprecated
public class Medicine implements Serializable, Comparable<Medicine> {
    /**
     * Every field starts non-null ("", 0 or false), so a new instance can be serialized or
     * converted without null checks.
     */
    int id = 0;
    String name = "";
    String description = "";
    String dosage = "";
    String duration = "";
    String instruction = "";
    boolean beforeMeal = false;
    boolean afterMeal = false;
    String genericName = "";
    String quantity = "";

    public String getDescription() {
        return description;
    }

    public String getDosage() {
        return dosage;
    }

    public String getDuration() {
        return duration;
    }

    public String getGenericName() {
        return genericName;
    }

    public int getId() {
        return id;
    }

    public String getInstruction() {
        return instruction;
    }

    /**
     * Absent keys become "", 0 or false through the opt getters. The method fills this instance
     * and returns it, so a call can be chained on a new Medicine.
     */
    public Medicine getMedicineFromJSON(JSONObject rxObject) {
        try {
            setId(rxObject.optInt("itemNumber"));
            setName(rxObject.optString("medicineName"));
            setDuration(rxObject.optString("medicineDosageDuration"));
            setDosage(rxObject.optString("medicineDosagePattern"));
            setInstruction(rxObject.optString("medicineInstruction"));
            setDescription(rxObject.optString("medicineDescription"));
            setBeforeMeal(rxObject.optBoolean("medicineBeforeMeal"));
            setAfterMeal(rxObject.optBoolean("medicineAfterMeal"));
            setGenericName(rxObject.optString("medicineGenericName"));
            setQuantity(rxObject.optString("quantity"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public boolean isAfterMeal() {
        return afterMeal;
    }

    public boolean isBeforeMeal() {
        return beforeMeal;
    }

    public void setAfterMeal(boolean afterMeal) {
        this.afterMeal = afterMeal;
    }

    public void setBeforeMeal(boolean beforeMeal) {
        this.beforeMeal = beforeMeal;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGenericName(String genericName) {
        this.genericName = genericName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public JSONObject toJsonObject() {
        JSONObject rxObject = new JSONObject();
        try {
            rxObject.put("itemNumber", getId());
            rxObject.put("medicineName", getName());
            rxObject.put("medicineDosageDuration", getDuration());
            rxObject.put("medicineDosagePattern", getDosage());
            rxObject.put("medicineInstruction", getInstruction());
            rxObject.put("medicineDescription", getDescription());
            rxObject.put("medicineBeforeMeal", isBeforeMeal());
            rxObject.put("medicineAfterMeal", isAfterMeal());
            rxObject.put("medicineGenericName", getGenericName());
            rxObject.put("quantity", getQuantity());
        } catch (Exception e) {
            // On a failure, the exception is reported to Crashlytics and the partly filled object
            // is still returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rxObject;
    }

    public RxMedicine toRxMedicine() {
        RxMedicine rxMed = new RxMedicine();
        try {
            // A null name throws here, and the catch at the end returns the RxMedicine with none
            // of its fields set.
            rxMed.setName(getName().toUpperCase());
            // Strength is always blank, because this record has no strength of its own.
            rxMed.setStrength("");
            rxMed.setGenericName(getGenericName() == null ? "" : getGenericName());
            rxMed.setDosage(getDosage() == null ? "" : getDosage());
            rxMed.setInstructions(getInstruction() == null ? "" : getInstruction());
            // A null or empty duration is treated as zero days.
            if (TextUtils.isEmpty(getDuration())) {
                rxMed.setDurationNum("0");
                rxMed.setDurationUnit("Days");
            } else {
                // Splits on single spaces. For example, "2 weeks" becomes ["2", "weeks"], giving
                // the count "2" and the unit Weeks, and "3 Months" gives 3 Months.
                String[] substring = getDuration().split(" ");
                if (substring.length > 1) {
                    // A count that is not all digits, as in "two weeks", leaves the count unset
                    // while the unit below is still chosen.
                    if (TextUtils.isDigitsOnly(substring[0])) {
                        rxMed.setDurationNum(substring[0]);

                    }
                    // Only the first letter of the second word decides the unit. Anything other
                    // than w or m, such as "days" or "d", ends up as Days.
                    if (substring[1].startsWith("w") || substring[1].startsWith("W")) {
                        rxMed.setDurationUnit("Weeks");
                    } else if (substring[1].startsWith("m") || substring[1].startsWith("M")) {
                        rxMed.setDurationUnit("Months");
                    } else {
                        rxMed.setDurationUnit("Days");
                    }

                } else {
                    // A duration of one word, such as "5", also becomes 0 Days, so a bare number
                    // is dropped.
                    rxMed.setDurationNum("0");
                    rxMed.setDurationUnit("Days");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rxMed;
    }

    @Override
    public String toString() {
        // Only id, name, description, dosage and duration are printed. Meal flags, generic name,
        // instruction and quantity are left out.
        return "Id:" + id + "\nName:" + name + "\nDescription:" + description + "\nDosage:" + dosage + "\nDuration:" + duration + "\n";
    }

    @Override
    public int compareTo(Medicine o) {
        return getName().compareTo(o.getName());
    }
}
