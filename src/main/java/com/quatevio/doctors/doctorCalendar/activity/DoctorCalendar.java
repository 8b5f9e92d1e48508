/*
 * Shows the current doctor's calendar as a list of time slots grouped under day headers. onCreate
 * sets up the toolbar and a RecyclerView whose adapter shares one timeSlots list with the
 * section-header decoration. It first renders any schedule JSON cached under doctor_calendar_json.
 * When the network is available it then requests the calendar from the server, handing the
 * response to DoctorCalendarCallback. Both paths feed updateTimeSlots, which parses the JSON into
 * DaySchedule objects, flattens them into TimeSlot rows and applies the change through DiffUtil.
 */
package com.quatevio.doctors.doctorCalendar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.TimeSlotAdapter;
import calendar.decor.SectionHeader;
import calendar.decor.SectionHeaderDecoration;
import calendar.decor.SectionProvider;
import calendar.decor.TimeSlotDiffCallback;
import app.di.AppComponentImpl;
import app.preferences.SecurePrefs;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.doctorCalendar.models.DaySchedule;
import com.quatevio.doctors.doctorCalendar.models.TimeSlot;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Instrumented
public class DoctorCalendar extends AppCompatActivity implements TraceFieldInterface {

    /**
     * Read by DoctorCalendarCallback as its log tag.
     */
    final String tag = "DoctorCalendar";

    private RecyclerView recyclerView;
    /**
     * The same list object as adapter.timeSlots, so the header decoration and the adapter always
     * see the same rows.
     */
    private ArrayList<TimeSlot> timeSlots;
    private TimeSlotAdapter adapter;

    @Override
    public void _nr_setTrace(Trace trace) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A NoSuchFieldError from entering the trace is swallowed so onCreate still runs.
        TraceMachine.startTracing("DoctorCalendar");
        try {
            TraceMachine.enterMethod(null, "DoctorCalendar#onCreate", null);
        } catch (NoSuchFieldError e) {

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_calendar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Toolbar setup failures are only printed, so the list still loads without an action bar.
        try {
            setSupportActionBar(toolbar);
            toolbar.setElevation(4f);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeSlots = new ArrayList<>();

        recyclerView = findViewById(R.id.recyler_view);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        recyclerView.addItemDecoration(
                new SectionHeaderDecoration(this, new SectionProvider() {
                    // a new section starts wherever the day changes
                    @Override
                    public Boolean isSectionStart(int position) {
                        if (position == 0) {
                            return true;
                        }
                        // The decoration may ask about -1, which has no item, so it is never a
                        // section start.
                        if (position == -1) {
                            return false;
                        }
                        else {
                            // Days are int values compared by value; for rows with days [1, 1, 2],
                            // position 2 starts a header and position 1 does not.
                            return timeSlots.get(position).getDay()!=timeSlots.get(position-1).getDay();
                        }
                    }

                    @Override
                    public SectionHeader getSectionHeader(int position) {
                        return new SectionHeader(
                                String.valueOf(timeSlots.get(position).getDayString()));
                    }
                }));

        adapter = new TimeSlotAdapter();
        // Sharing the list rather than copying it lets updateTimeSlots refresh what both the
        // adapter and the decoration read.
        adapter.timeSlots = timeSlots;

        recyclerView.setAdapter(adapter);
        // Cached data is shown immediately so the screen is not empty while the network request is
        // pending or when offline.
        if (!TextUtils.isEmpty(SecurePrefs.getStringPref("doctor_calendar_json", ""))) {
            updateTimeSlots(SecurePrefs.getStringPref("doctor_calendar_json", ""));
        }
        if (DoctorAppUtils.isNetworkAvailable(this)) {

            DoctorRequestService doctorRequestService = new DoctorRequestService();
            ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(doctorRequestService);
            DoctorCalendarCallback calendarCallback = new DoctorCalendarCallback(this);
            HashMap<String, String> map = new HashMap<>();
            // The server call is keyed only by the current doctor's id.
            map.put("doctorId", ApplicationValues.currentDoctor.getId());
            doctorRequestService.enqueueRequest(calendarCallback, RestAPIUtils.calendarUrl, map);
        } else {
            View view = findViewById(R.id.parent_layout);
            Snackbar.make(view, view.getResources().getText(R.string.no_internet_message), Snackbar.LENGTH_SHORT).show();
        }
        TraceMachine.exitMethod();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The toolbar's Up arrow behaves exactly like the system back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports visibility changes to the monitoring agent so it can track foreground and
        // background state.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    /**
     * Expects a JSON array of day objects, as cached in prefs or taken from the response's data
     * field; any parse or shape error is logged and leaves the list unchanged.
     */
    public void updateTimeSlots(String json) {
        try {
            Gson gson = new GsonBuilder().create();
            Type type = new DaySchedulesTypeToken().getType();
            List<DaySchedule> daySchedules = gson.fromJson(json, type);
            ArrayList<TimeSlot> number = new ArrayList<>();
            if (daySchedules.size() > 0) {
                for (DaySchedule daySchedule : daySchedules) {
                    // A day with no slots still gets one placeholder row (0, 0) so its header
                    // appears; a missing slots list throws and lands in the catch below.
                    if (daySchedule.getSlots().size() > 0) {
                        for (List<Float> timeSlot : daySchedule.getSlots()) {
                            // Only the first two numbers of each slot are used, for example [9.0,
                            // 10.5] becomes TimeSlot(day, 9.0, 10.5).
                            number.add(new TimeSlot(daySchedule.getDay(), timeSlot.get(0), timeSlot.get(1)));
                        }
                    }
                    else{
                        number.add(new TimeSlot(daySchedule.getDay(),0,0));
                    }
                }
            }
            // The diff must be computed before the shared list is cleared, because the callback
            // reads the old rows from adapter.timeSlots.
            TimeSlotDiffCallback diffCallback = new TimeSlotDiffCallback(
                    number, adapter.timeSlots);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

            adapter.timeSlots.clear();
            adapter.timeSlots.addAll(number);
            // Dispatching after the list is replaced gives the adapter granular insert, remove and
            // change notifications instead of a full rebind.
            diffResult.dispatchUpdatesTo(adapter);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }
}
