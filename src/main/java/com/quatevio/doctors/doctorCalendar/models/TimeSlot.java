package com.quatevio.doctors.doctorCalendar.models;

/**
 * One row of the calendar list: a slot of one day, as the two numbers DaySchedule gives for it.
 * A day without slots is shown as a 0, 0 slot.
 */
public class TimeSlot {
    private final int day;
    private final float startTime;
    private final float endTime;

    public TimeSlot(int day, float startTime, float endTime) {
        this.day = day;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getDay() {
        return day;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }
}
