package com.quatevio.doctors.doctorCalendar.models;

/**
 * One row of the calendar list: a slot of one day, as the two numbers DaySchedule gives for it.
 * A day without slots is shown as a 0, 0 slot.
 */
public class TimeSlot {
    /**
     * Day numbers as the calendar JSON gives them, Sunday being 0.
     */
    private static final String[] DAY_NAMES = {
            "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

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

    /**
     * The section header of the slot's day; a number outside 0 to 6 is shown as is.
     */
    public String getDayString() {
        return day >= 0 && day < DAY_NAMES.length ? DAY_NAMES[day] : String.valueOf(day);
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }
}
