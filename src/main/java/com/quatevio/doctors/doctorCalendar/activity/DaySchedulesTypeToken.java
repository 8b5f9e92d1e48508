/*
 * Captures the generic type List<DaySchedule> so Gson can turn a JSON array into schedule objects.
 */
package com.quatevio.doctors.doctorCalendar.activity;

import com.quatevio.doctors.doctorCalendar.models.DaySchedule;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class DaySchedulesTypeToken extends TypeToken<List<DaySchedule>> {}
