/*
 * Receives the calendar request's result for a DoctorCalendar activity. onError parses the body as
 * JSON, and when its success field is 1 it caches the data array with a timestamp in SecurePrefs
 * and passes it to updateTimeSlots. Any other success value, or any parsing exception, shows a
 * generic error snackbar. onComplete unconditionally shows that same snackbar.
 */
package com.quatevio.doctors.doctorCalendar.activity;

import android.text.TextUtils;

import app.preferences.SecurePrefs;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.network.retrofitUtils.ApiCallback;
import com.google.android.material.snackbar.Snackbar;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
final class DoctorCalendarCallback implements ApiCallback {

    private final DoctorCalendar calendar;

    DoctorCalendarCallback(DoctorCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public void onError(int statusCode, String errorMessage, String type, final HashMap map) {
        DoctorCalendar calendarActivity = calendar;
        try {
            String TAG = calendarActivity.tag;

            // An empty body does nothing, so the cached schedule stays on screen.
            if (!TextUtils.isEmpty(errorMessage)) {
                JSONObject responseObject = new JSONObject(errorMessage);
                // optInt yields 0 when success is missing, which falls into the error branch.
                int success = responseObject.optInt("success");
                if (success == 1) {
                    JSONArray data = responseObject.optJSONArray("data");
                    // Saving the array is what lets the next onCreate render the calendar before
                    // the network answers.
                    SecurePrefs.putStringPref("doctor_calendar_json", data.toString());
                    SecurePrefs.putLongPref(System.currentTimeMillis(), "doctor_calendar_last_updated");
                    calendarActivity.updateTimeSlots(data.toString());
                } else {
                    Snackbar.make(calendarActivity.findViewById(R.id.parent_layout), calendarActivity.getString(R.string.error), Snackbar.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
            Snackbar.make(calendarActivity.findViewById(R.id.parent_layout), calendarActivity.getString(R.string.error), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete(String message, HashMap<String, String> dataMap) {
        DoctorCalendar calendarActivity = calendar;
        Snackbar.make(calendarActivity.findViewById(R.id.parent_layout), calendarActivity.getString(R.string.error), Snackbar.LENGTH_SHORT).show();
    }
}
