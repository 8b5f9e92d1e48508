/*
 * Gson model for one calendar day: an int day and a list of slots, each a list of floats whose
 * first two entries DoctorCalendar passes on to TimeSlot.
 */
package com.quatevio.doctors.doctorCalendar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DaySchedule {
    @SerializedName("day")
    @Expose
    private int day;
    @SerializedName("slots")
    @Expose
    private List<List<Float>> slots = null;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public List<List<Float>> getSlots() {
        return slots;
    }

    public void setSlots(List<List<Float>> slots) {
        this.slots = slots;
    }


}
