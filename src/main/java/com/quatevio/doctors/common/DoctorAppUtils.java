/*
 * Static helpers for a doctor-facing Android app, grouped around four jobs: reading feature flags
 * and lists from remote-config JSON, building display strings from a Consultation, converting
 * timestamps, and preparing login data. Most remote-config readers parse the same
 * COMMON_EXPERIMENTS JSON, reading an entry's text and parsing it again as an object. Any failure
 * is logged through AppAnalyticsEvents or printed, and the reader returns a default (false, 0, an
 * empty array or a fallback list) instead of throwing. The helpers share the global state in
 * ApplicationValues (remoteConfig, currentDoctor, appContext), which must be set before they are
 * called. Consultation helpers prefer locally edited values and fall back to server values, then
 * to "" or "Not Available".
 */
package com.quatevio.doctors.common;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.quatevio.doctors.R;
import com.quatevio.doctors.app.models.DrawerItem;
import com.quatevio.doctors.app.models.DrawerItemType;
import com.quatevio.doctors.app.models.DrawerItems;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Doctor;
import com.quatevio.doctors.app.objects.GeneralApiOutput;
import com.quatevio.doctors.app.objects.S3DataInput;
import com.quatevio.doctors.network.reponseModels.LoginResponse;
import com.quatevio.doctors.videovoip.ai.MLQcExperiment;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.device.info.DeviceInfo;
import app.preferences.PriorityPrefs;
import app.preferences.SecurePrefs;
import app.ui.AppToast;

/**
 * Static-only holder; the private constructor below stops instances, so every member is reached
 * through the class.
 */
@Instrumented
public final class DoctorAppUtils {

    /**
     * Shared, publicly reassignable Gson used by getDrawerItems and parseVideoQcConfig; replacing
     * it changes how both deserialize.
     */
    public static Gson gson = new Gson();

    private DoctorAppUtils() {
    }

    /**
     * Null consultation and empty or null LMP date both collapse to "", so callers can append the
     * result without null checks.
     */
    public static String getPatientLmpDateOrEmpty(Consultation consultation) {
        if (consultation == null) return "";
        return TextUtils.isEmpty(consultation.getPatientLMPDate()) ? "" : consultation.getPatientLMPDate();
    }

    /**
     * Returns 0 unless the patient, not the doctor, spoke last and the dashboard is not closed;
     * otherwise whole minutes since that message, measured on the server clock.
     */
    public static long getMinutesSinceLastMessage(Consultation consultation) {
        long minuteDifference = 0L;

        if (consultation != null) {
            try {
                // Case-insensitive match, so "doctor" or "DOCTOR" also counts as the doctor having
                // replied last.
                boolean isLastPartDoctor = consultation.getLastResponseBy() != null &&
                        consultation.getLastResponseBy().equalsIgnoreCase("Doctor");

                boolean isClosed = consultation.getDashboardClose() != null &&
                        consultation.getDashboardClose().equalsIgnoreCase("true");

                long lastMsgTime;

                // A locally recorded time of 0 means none was stored, so the server's
                // last-response string is parsed instead.
                if (consultation.getLocalLastMessageTime() == 0) {
                    lastMsgTime = parseServerTimeMillis(consultation.getLastResponseTime());
                } else {
                    lastMsgTime = consultation.getLocalLastMessageTime();
                }

                if (!isLastPartDoctor && !isClosed) {
                    // Integer division truncates: with server now at 1,000,000 ms and the last
                    // message at 700,000 ms, 300,000 / 60000 gives 5 minutes.
                    minuteDifference = (getServerTimeMillis() - lastMsgTime) / 60000;
                }
            } catch (Exception e) {
                // Any failure, such as a null field during parsing, leaves the result at 0.
                e.printStackTrace();
            }
        }

        return minuteDifference;
    }

    public static String getRelevantHistoryPointsOrEmpty(Consultation consultation) {
        if (consultation == null) return "";
        return TextUtils.isEmpty(consultation.getRelevantPointsFromHistory()) ? "" : consultation.getRelevantPointsFromHistory();
    }

    /**
     * Parses with a UTC-zoned format. A null input, or any parse failure (which is logged), yields
     * the device's current time.
     */
    public static long parseUtcTimeOrNow(String dateStr) {
        if (dateStr == null) return System.currentTimeMillis();
        // A new format is built per call because SimpleDateFormat keeps mutable state and is not
        // shareable across threads.
        DateFormat utcFormat = new SimpleDateFormat("", Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = utcFormat.parse(dateStr);
            return date.getTime();
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        return System.currentTimeMillis();
    }

    /**
     * Same parsing as parseUtcTimeOrNow, but the fallback for null or unparseable input is the
     * server-adjusted now from getServerTimeMillis.
     */
    public static long parseServerTimeMillis(String dateStr) {
        if (null == dateStr) return getServerTimeMillis();
        DateFormat utcFormat = new SimpleDateFormat("", Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = utcFormat.parse(dateStr);
            return date.getTime();
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        return getServerTimeMillis();
    }

    /**
     * Reads the array stored under key in VIDEO_CONSULT_FEEDBACK_EXP and returns its entries as
     * strings in order.
     */
    public static ArrayList getFeedbackOptions(String key) {
        ArrayList feedbackArrayList = new ArrayList();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(ApplicationValues.remoteConfig.getString("VIDEO_CONSULT_FEEDBACK_EXP"));
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            // A missing key makes getJSONArray throw, so the catch returns the empty list built
            // above.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String val = jsonArray.getString(i);
                    feedbackArrayList.add(val);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return feedbackArrayList;
    }


    /**
     * Falls back to the literal "Not Available" for a null consultation or an empty weight, unlike
     * the "" fallback of the sibling getters.
     */
    public static String getLocalWeightOrDefault(Consultation consultation) {
        if (consultation == null) return "Not Available";
        return TextUtils.isEmpty(consultation.getLocalWeight()) ? "Not Available" : consultation.getLocalWeight();
    }

    /**
     * True only when the QC config parses and is enabled. A null or empty doctor list enables it
     * for everyone; otherwise the current doctor's id must be in the list.
     */
    public static boolean isVideoQcEnabledForDoctor() {
        MLQcExperiment mlQcExperiment = parseVideoQcConfig();
        // Short-circuit order matters: currentDoctor is only read when the list is non-empty.
        return null != mlQcExperiment && mlQcExperiment.getEnabled() &&
                (null == mlQcExperiment.getDoctorsList() || mlQcExperiment.getDoctorsList().isEmpty() ||
                        mlQcExperiment.getDoctorsList().contains(ApplicationValues.currentDoctor.getId()));
    }

    /**
     * Looks up experimentKey in COMMON_EXPERIMENTS, parses that entry's text as an object and
     * returns its isRunning boolean.
     */
    public static boolean isExperimentRunning(String experimentKey) {
        boolean isOn = false;
        try {
            JSONObject experimentJson = new JSONObject(ApplicationValues.remoteConfig.getString("COMMON_EXPERIMENTS"));
            String experimentDetails = experimentJson.getString(experimentKey);
            JSONObject obj = new JSONObject(experimentDetails);
            // A missing key, bad JSON or a missing or non-boolean isRunning all throw; the
            // exception is logged and isOn stays false.
            isOn = obj.getBoolean("isRunning");
        } catch (Exception e0) {
            AppAnalyticsEvents.logException(e0);
        }
        return isOn;
    }

    /**
     * Compares the installed version code with latest_version_code from the FORCE_APP_UPDATE
     * experiment. For example, latest 120 against installed 118 returns true.
     */
    public static boolean isForceUpdateRequired(Activity activity) {
        try {
            // Stays 0 when the experiment is off, and no installed code is below 0, so no update
            // is forced in that case.
            int latestVersion = 0;
            if (isExperimentRunning("FORCE_APP_UPDATE")) {
                String latestVersionValue = "0";
                try {
                    String exp = ApplicationValues.remoteConfig.getString("COMMON_EXPERIMENTS");
                    JSONObject experimentJson = new JSONObject(exp);
                    String experimentKey = "FORCE_APP_UPDATE";
                    String experimentDetails = experimentJson.getString(experimentKey);
                    JSONObject experimentValue = new JSONObject(experimentDetails);
                    JSONObject metaExperiment = experimentValue.getJSONObject("metaJson");
                    latestVersionValue = metaExperiment.getString("latest_version_code");
                } catch (Exception e0) {
                    AppAnalyticsEvents.logException(e0);
                }
                // A non-numeric latest_version_code throws here, and the outer catch returns
                // false.
                latestVersion = Integer.parseInt(latestVersionValue);
            }
            final PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int baseVersion = 0;
            // From Android P the long version code is read and cast to int; older releases only
            // expose the int versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                baseVersion = (int) info.getLongVersionCode();
            else
                baseVersion = info.versionCode;
            return latestVersion > baseVersion;
        } catch (Exception ex) {
            ex.printStackTrace();
            AppAnalyticsEvents.logException(ex);
        }
        return false;
    }

    /**
     * Reports only wired headphones or wired headsets from all audio devices; Bluetooth or USB
     * audio does not count.
     */
    public static boolean isHeadsetConnected() {
        try {
            AudioManager am = (AudioManager) ApplicationValues.appContext.getSystemService(Context.AUDIO_SERVICE);
            // AudioManager.getDevices exists only from API 23, and any failure here is logged with
            // false returned.
            AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo device : devices) {
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                    return true;
                } else if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    return true;
                }
            }
        } catch (Exception exception) {
            AppAnalyticsEvents.logException(exception);
        }
        return false;
    }

    /**
     * A null context is replaced with the application context, so callers outside an Activity can
     * still check connectivity.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean netWorkStatus = false;
        try {
            if (null == context) {
                context = ApplicationValues.appContext;
            }
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null)
                return netWorkStatus;
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

            // Connecting also counts as available, so this can be true before a connection is
            // usable.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting())
                netWorkStatus = true;
        } catch (Exception ex) {
            AppAnalyticsEvents.logException(ex);
        }
        return netWorkStatus;
    }

    /**
     * Runs three gates in order: the MEDICINE_SEARCH_NEW experiment must be on;
     * MDM_ENABLED_FOR_ALL enables everyone; otherwise the doctor must pass the id list and then
     * the topic list.
     */
    public static boolean isMedicineSearchEnabledForDoctor() {
        try {
            if (!isExperimentRunning("MEDICINE_SEARCH_NEW")) {
                return false;
            }
            if (isExperimentRunning("MDM_ENABLED_FOR_ALL")) {
                return true;
            }
            // Step 2: Check if doctor's ID is in the enabled doctors list
            String enabledDoctors = ApplicationValues.remoteConfig.getString("mdm_enabled_doctors");
            // An empty mdm_enabled_doctors value skips the id check, so every doctor moves on to
            // the topic check.
            if (!enabledDoctors.isEmpty()) {
                String[] doctorList = enabledDoctors.split(",");
                boolean isDoctorEnabled = false;
                for (String doctorId : doctorList) {
                    // Ids are trimmed and compared case-insensitively, so "ab12, CD34" matches a
                    // doctor with id "cd34".
                    if (doctorId.trim().equalsIgnoreCase(ApplicationValues.currentDoctor.getId())) {
                        isDoctorEnabled = true;
                        break;
                    }
                }
                if (!isDoctorEnabled) {
                    return false;
                }
            }
            // Step 3: Check if any doctor's topic matches the enabled topics list
            String enabledTopics = ApplicationValues.remoteConfig.getString("mdm_enabled_topics");
            // No topic list configured means every doctor who got this far is enabled.
            if (enabledTopics.isEmpty()) {
                return true;
            }
            String[] topicList = enabledTopics.split(",");
            // Spaces are removed and the text lowercased on both sides. For example, doctor topics
            // "Hair, General" become {"hair","general"}, so a configured topic "Ha ir" matches.
            String[] doctorTopics = ApplicationValues.currentDoctor.getTopic().replace(" ", "").toLowerCase(Locale.getDefault()).split(","); // Split doctor's topics by comma

            Set<String> doctorTopicSet = new HashSet<>(Arrays.asList(doctorTopics));

            for (String topic : topicList) {
                if (doctorTopicSet.contains(topic.replace(" ", "").toLowerCase(Locale.getDefault()))) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        return false;
    }


    /**
     * True when any speciality of the current doctor equals any department in the
     * DEPARTMENTS_FOR_OOS pref. Spaces are removed from both sides and the match ignores case, so
     * "Derma tology" matches "dermatology".
     */
    public static boolean isInOutOfStockDepartment() {
        try {
            String departments = SecurePrefs.getStringPref("DEPARTMENTS_FOR_OOS", "");
            String[] departmentList = departments.split(",");
            String[] doctorSpecialities = ApplicationValues.currentDoctor.getSpeciality().split(",");
            for (int i = 0; i < departmentList.length; i++) {
                String department = departmentList[i].replace(" ", "");
                for (int j = 0; j < doctorSpecialities.length; j++) {
                    if (doctorSpecialities[j].replace(" ", "").equalsIgnoreCase(department))
                        return true;
                }
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        return false;
    }

    /**
     * Same matching as isInOutOfStockDepartment, but against the doctor's topics and the
     * schedule_hide_topics pref, which defaults to "Sexology" when the pref is unset.
     */
    public static boolean isScheduleHiddenForTopic() {
        try {
            String departments = SecurePrefs.getStringPref("schedule_hide_topics", "Sexology");
            String[] departmentList = departments.split(",");
            String[] doctorSpecialities = ApplicationValues.currentDoctor.getTopic().split(",");
            for (int i = 0; i < departmentList.length; i++) {
                String department = departmentList[i].replace(" ", "");
                for (int j = 0; j < doctorSpecialities.length; j++) {
                    if (doctorSpecialities[j].replace(" ", "").equalsIgnoreCase(department))
                        return true;
                }
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        return false;
    }

    /**
     * Deserializes the response into GeneralApiOutput and treats only a success value of "1",
     * ignoring case, as success; a null output or null success gives false.
     */
    public static boolean isApiResponseSuccessful(String response) throws JSONException {
        Gson gson = new Gson();
        // GsonInstrumentation.fromJson wraps the Gson call so the New Relic agent can record it;
        // the result is the same as gson.fromJson.
        GeneralApiOutput generalApiOutput = GsonInstrumentation.fromJson(gson, response, GeneralApiOutput.class);
        return generalApiOutput != null && generalApiOutput.getSuccess() != null && generalApiOutput.getSuccess().equalsIgnoreCase("1");
    }

    //this checks the feedback params on video only
    public static boolean isVideoConsultFeedbackRunning() {
        try {
            JSONObject jsonObject = new JSONObject(ApplicationValues.remoteConfig.getString("VIDEO_CONSULT_FEEDBACK_EXP"));
            // The has() check lets a config without isRunning report false instead of throwing.
            if (jsonObject.has("isRunning") && jsonObject.getBoolean("isRunning"))
                return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads imageUrl into v with fit-centre scaling. R.drawable.ct_image is set as the default
     * placeholder on the request manager before the load is built, so this load picks it up.
     */
    public static void loadImage(ImageView v, String imageUrl) {
        RequestManager glideRequests = Glide.with(v);
        RequestOptions notFoundOptions = new RequestOptions().placeholder(R.drawable.ct_image);
        glideRequests.applyDefaultRequestOptions(notFoundOptions);
        RequestBuilder<Drawable> builder = glideRequests.load(imageUrl);
        builder.fitCenter();
        builder.into(v);
    }

    /**
     * Builds a download request for the current doctor's signature file; user comes from
     * ApplicationValues.currentDoctor, which must be set.
     */
    public static S3DataInput buildSignatureInput(String name) {
        S3DataInput input = new S3DataInput();
        input.setType("download");
        input.setName(name);
        input.setId("doctorSignature");
        input.setContentType("");
        input.setDomain("Doctor");
        input.setUser(ApplicationValues.currentDoctor.getId());
        input.setAppversion("");
        return input;
    }

    /**
     * Parses timeStr as UTC, with null or bad input treated as now, then formats that instant plus
     * 1 ms with serverFormat.
     */
    public static String formatTimeString(String timeStr) {
        DateFormat serverFormat = new SimpleDateFormat("");
        serverFormat.setTimeZone(TimeZone.getTimeZone(""));
        int flag = AppAnalyticsEvents.flag;
        serverFormat.format(new Date(parseUtcTimeOrNow(timeStr) + 1800000L));
        String retValue = serverFormat.format(new Date((parseUtcTimeOrNow(timeStr)) + 1L));
        return retValue;
    }

    /**
     * 172,800,000 ms is 48 × 3,600,000, so the formatted instant is 48 hours after the parsed
     * time.
     */
    public static String formatTimePlus48Hours(String timeStr) {
        DateFormat serverFormat = new SimpleDateFormat("");
        serverFormat.setTimeZone(TimeZone.getTimeZone(""));
        int flag = AppAnalyticsEvents.flag;
        serverFormat.format(new Date(parseUtcTimeOrNow(timeStr) + 172800000L));
        String retValue = serverFormat.format(new Date((parseUtcTimeOrNow(timeStr)) + 172800000L));
        return retValue;
    }

    /**
     * 1,800,000 ms is 30 × 60,000, so the formatted instant is 30 minutes after the parsed time.
     */
    public static String formatTimePlus30Min(String timeStr) {
        DateFormat serverFormat = new SimpleDateFormat("");
        serverFormat.setTimeZone(TimeZone.getTimeZone(""));
        int flag = AppAnalyticsEvents.flag;
        serverFormat.format(new Date(parseUtcTimeOrNow(timeStr) + 1800000L));
        String retValue = serverFormat.format(new Date((parseUtcTimeOrNow(timeStr)) + 1800000L));
        return retValue;
    }

    /**
     * Parses the UTC timestamp, then picks todayDateFormat when the message date is today and "dd
     * MMM, HH:mm" otherwise. Both outputs use the device's default time zone, and null or
     * unparseable input returns "".
     */
    public static String formatConsultationDate(String dateStr) {
        if (dateStr == null) return "";
        DateFormat iso8601Format = new SimpleDateFormat("");
        iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
        DateFormat dateFormat = new SimpleDateFormat("dd MMM, HH:mm");
        DateFormat todayDateFormat = new SimpleDateFormat("");

        try {
            Date msgDate = iso8601Format.parse(dateStr);
            return DateUtils.isToday(msgDate) ? todayDateFormat.format(msgDate) : dateFormat.format(msgDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Whole minutes from now (GMT) until endDateTime, truncated toward zero and negative once the
     * end has passed. For example, an end 90 minutes ahead gives 5,400,000 / 60000 = 90.
     */
    public static long getMinutesUntil(String endDateTime) {
        if (endDateTime == null) {
            return 0;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("");
            // The current time round-trips through getCurrentGmtTime and parseUtcTimeOrNow, so
            // both instants are parsed the same way before subtracting.
            String startDateTime = getCurrentGmtTime();
            int flag = AppAnalyticsEvents.flag;
            return (parseUtcTimeOrNow(endDateTime) - parseUtcTimeOrNow(startDateTime)) / 60000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Copies the login response into a new Doctor and, as a side effect, writes registration,
     * on/off, priority and topic state into SecurePrefs and PriorityPrefs.
     */
    public static Doctor mapLoginResponseToDoctor(LoginResponse loginResponse) {
        Doctor doctor = new Doctor();
        doctor.setId(loginResponse.getId());
        doctor.setName(loginResponse.getName());
        doctor.setEmail(loginResponse.getEmail());
        doctor.setLocation(loginResponse.getLocation());
        doctor.setRegistrationId(loginResponse.getRegistrationId());
        doctor.setMeta(loginResponse.getMeta());
        doctor.setSpeciality(loginResponse.getSpeciality());
        doctor.setSignature(loginResponse.getSignature());
        doctor.setProfile(loginResponse.getProfile());
        doctor.setSex(loginResponse.getSex());
        doctor.setPhonenumber(loginResponse.getPhonenumber());
        doctor.setVerified(loginResponse.getVerified());
        doctor.setDocsMateTopic(loginResponse.getDocsMateTopic());
        doctor.setImageurl(loginResponse.getImageurl());
        doctor.setTopic(loginResponse.getTopic());
        // Only a verified value of "true", ignoring case, marks the doctor as registered ("2");
        // other values leave the pref untouched.
        if (loginResponse.getVerified().equalsIgnoreCase("true")) {
            SecurePrefs.putStringPref("isRegistered", "2");
        }
        SecurePrefs.putStringPref("onoff", String.valueOf(loginResponse.getOnoff()));
        // Priority flow is enabled only when the response's priority equals 1.
        PriorityPrefs.setPriorityFlow(loginResponse.getPriority() == 1);
        // The stored docsMateTopic is only overwritten with a non-empty value, so an empty
        // response keeps the earlier one.
        if (!TextUtils.isEmpty(loginResponse.getDocsMateTopic())) {
            SecurePrefs.putStringPref("docsMateTopic", loginResponse.getDocsMateTopic());
        }

        try {
            if (!TextUtils.isEmpty(loginResponse.getProfile())) {
                doctor.setProfile(loginResponse.getProfile());
                // The profile string is parsed as JSON; optString gives "" for missing fields, and
                // invalid JSON is caught so the Doctor is still returned without these three
                // fields.
                JSONObject profileJson = new JSONObject(loginResponse.getProfile());
                doctor.setExperience(profileJson.optString("experience"));
                doctor.setAddress(profileJson.optString("address"));
                doctor.setQualification(profileJson.optString("qualification"));

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return doctor;
    }


    /**
     * Parameters come as left, right, top, bottom but setMargins takes left, top, right, bottom,
     * so they are reordered here; keep that in mind when calling it.
     */
    public static LinearLayout.LayoutParams createMarginLayoutParams(int left, int right, int top, int bottom) {
        // -2 is LayoutParams.WRAP_CONTENT, used for both width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMargins(left, top, right, bottom);
        return params;
    }

    /**
     * Uppercases only the first character and leaves the rest as is; an already uppercase start
     * returns str unchanged, and an empty string returns "".
     */
    private static String capitalizeFirst(String str) {
        if (str.length() == 0) return "";
        char first = str.charAt(0);
        return Character.isUpperCase(first) ? str : Character.toUpperCase(first) + str.substring(1);
    }

    /**
     * A null context is ignored silently instead of failing.
     */
    public static void showToast(Context context, String message) {
        if (null == context) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String toHttps(String originalString) {
        if (!originalString.contains("https"))
            originalString = originalString.replace("http", "https");
        return originalString;
    }

    /**
     * Shows the app's internet toast when offline and returns the same flag, so callers can guard
     * a network action in one call.
     */
    public static boolean checkInternetOrToast(Activity activity) {
        boolean retValue = DoctorAppUtils.isNetworkAvailable(activity);
        if (!retValue)
            AppToast.showInternetToast(activity, "Please check your internet connection!");
        return retValue;
    }

    /**
     * Creates the low-importance "background" channel without badge or vibration;
     * NotificationChannel exists only from Android O, hence the annotation.
     */
    @androidx.annotation.RequiresApi(api = Build.VERSION_CODES.O)
    public static void createDefaultNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) ApplicationValues.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("background", "Background", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("Background sync");
        channel.setShowBadge(false);
        channel.enableVibration(false);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Server-adjusted now: the device clock minus the offset stored in DeviceInfo. With a device
     * time of 10,000 and an offset of 2,000, this returns 8,000.
     */
    public static long getServerTimeMillis() {
        return System.currentTimeMillis() - DeviceInfo.getLocalAppDiff();
    }

    /**
     * Converts density-independent pixels using the app's display metrics and truncates: 16 dp at
     * density 2.0 gives 32 px.
     */
    public static int dpToPx(float dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, ApplicationValues.appContext.getResources().getDisplayMetrics());
    }


    /**
     * A locally entered age wins; otherwise the server age; with neither, or a null consultation,
     * "" is returned.
     */
    public static String getLocalOrRemoteAge(Consultation consultation) {
        String age = "";
        if (consultation == null)
            return age;
        if (TextUtils.isEmpty(consultation.getLocalAge())) {
            if (!TextUtils.isEmpty(consultation.getAge())) {
                age = consultation.getAge();
            }

        } else {
            age = consultation.getLocalAge();
        }
        return age;
    }

    /**
     * Trims the age to its first four space-separated words when it has 4 to 6 words, or to its
     * first two words when it has 2 or 3. For example, "2 years 3 months old" keeps "2 years 3
     * months" and "25 years" stays as is.
     */
    public static String buildPatientSummary(Consultation consultation) {
        String age = DoctorAppUtils.getLocalOrRemoteAge(consultation);
        if (age.split(" ").length <= 6 && age.split(" ").length >= 4) {
            age = age.split(" ")[0] + " " + age.split(" ")[1] + " " + age.split(" ")[2] + " " + age.split(" ")[3];
        } else if (age.split(" ").length >= 2) {
            age = age.split(" ")[0] + " " + age.split(" ")[1];
        }
        String htl = "" + age + "";
        htl = htl + getGenderOrEmpty(consultation) + "";
        htl = htl + "" + consultation.getPatient();
        return htl;
    }

    /**
     * Formats the current instant in GMT; getMinutesUntil parses this result back with
     * parseUtcTimeOrNow.
     */
    public static String getCurrentGmtTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date());
    }


    /**
     * Decodes only when a '%' is present, so "a%20b" becomes "a b". A malformed escape throws
     * inside decode and the original url is returned.
     */
    public static String decodeUrlIfNeeded(@NonNull String url) {
        try {
            if (url.contains("%"))
                url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return url;
    }


    /**
     * When the model already starts with the manufacturer, ignoring case, only the capitalized
     * model is returned, so the brand is not repeated; otherwise the capitalized manufacturer is
     * followed by the model.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + "" + model;
        }
    }

    /**
     * Returns the "value" strings of entry x in the DOSAGE_NEW "dosage" array, so index x lines up
     * with position x of getDosageKeys.
     */
    public static String[] getDosageValues(int x) {
        String key = "DOSAGE_NEW";
        String value = null;
        String[] values = new String[0];
        try {
            JSONObject stringObject = new JSONObject(ApplicationValues.remoteConfig.getString(
                    "COMMON_EXPERIMENTS"));
            value = stringObject.getString(key);

            JSONObject dosageObj = new JSONObject(value);
            JSONArray jsonArray = dosageObj.getJSONArray("dosage");
            // An out-of-range x throws here and, like every other failure, gives an empty array.
            JSONObject dosageValueobject = jsonArray.getJSONObject(x);
            JSONArray jsonArray1 = dosageValueobject.getJSONArray("value");
            values = new String[jsonArray1.length()];
            for (int i = 0; i < jsonArray1.length(); i++) {
                values[i] = jsonArray1.getString(i);
            }
        } catch (Exception exception) {
            AppAnalyticsEvents.logException(exception);
            values = new String[0];
        }
        return values;
    }

    /**
     * Parses the DRAWER_ITEMS JSON array into DrawerItem objects through the shared gson field.
     */
    public static ArrayList<DrawerItem> getDrawerItems() {
        ArrayList<DrawerItem> drawerItems = null;
        try {
            // Parsing into JSONArray first makes non-array or invalid config throw and reach the
            // fallback list. A valid empty array yields an empty list with no fallback.
            JSONArray drawerJsonArray = new JSONArray(ApplicationValues.remoteConfig.getString("DRAWER_ITEMS"));
            java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<java.util.List<DrawerItem>>() {
            }.getType();
            drawerItems = gson.fromJson(String.valueOf(drawerJsonArray), listType);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
            // Fixed fallback menu of ten items, used whenever the remote list cannot be read.
            drawerItems = new ArrayList<>();
            drawerItems.add(new DrawerItem("Profile", DrawerItemType.NEW, DrawerItems.PROFILE, ""));
            drawerItems.add(new DrawerItem("Rating & Reviews", DrawerItemType.RATING, DrawerItems.RATING, ""));
            drawerItems.add(new DrawerItem("Share App", DrawerItemType.NORMAL, DrawerItems.SHARE_APP, ""));
            drawerItems.add(new DrawerItem("Best Practices", DrawerItemType.NORMAL, DrawerItems.BEST_PRACTICES, ""));
            drawerItems.add(new DrawerItem("Contact Us", DrawerItemType.NORMAL, DrawerItems.CONTACT_US, ""));
            drawerItems.add(new DrawerItem("History", DrawerItemType.NORMAL, DrawerItems.HISTORY, ""));
            drawerItems.add(new DrawerItem("Restart", DrawerItemType.NORMAL, DrawerItems.RESTART, ""));
            drawerItems.add(new DrawerItem("Settings", DrawerItemType.NORMAL, DrawerItems.SETTINGS, ""));
            drawerItems.add(new DrawerItem("Update", DrawerItemType.NORMAL, DrawerItems.UPDATE, ""));
            drawerItems.add(new DrawerItem("Version", DrawerItemType.IDENTIFIER, DrawerItems.VERSION, ""));
        }
        return drawerItems;
    }


    /**
     * Collects each "dosage" entry's "key" in array order. If any entry lacks a key, the whole
     * result becomes empty, not partially filled.
     */
    public static String[] getDosageKeys() {
        String key = "DOSAGE_NEW";
        String value = null;
        String[] values = new String[0];
        try {
            JSONObject stringObject = new JSONObject(ApplicationValues.remoteConfig.getString(
                    "COMMON_EXPERIMENTS"));
            value = stringObject.getString(key);

            JSONObject dosageObj = new JSONObject(value);
            JSONArray jsonArray = dosageObj.getJSONArray("dosage");
            values = new String[jsonArray.length()];


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dosageValueobject = jsonArray.getJSONObject(i);
                values[i] = dosageValueobject.getString("key");
            }
        } catch (Exception exception) {
            AppAnalyticsEvents.logException(exception);
            values = new String[0];
        }
        return values;
    }

    /**
     * Returns the declaration text stored under intendedFor inside DOCTOR_DECLARATION, or "" when
     * the entry or key is missing.
     */
    public static String getDoctorDeclaration(String intendedFor) {
        String key = "DOCTOR_DECLARATION";
        String value = "";
        try {
            JSONObject stringObject = new JSONObject(ApplicationValues.remoteConfig.getString(
                    "COMMON_EXPERIMENTS"));
            value = stringObject.getString(key);
            JSONObject obj = new JSONObject(value);
            value = obj.getString(intendedFor);
        } catch (Exception e0) {
            AppAnalyticsEvents.logException(e0);
            value = "";
        }
        return value;
    }

    public static String getGenderOrEmpty(Consultation consultation) {
        if (consultation == null) return "";
        return TextUtils.isEmpty(consultation.getGender()) ? "" : consultation.getGender();
    }

    public static String getPatientHeightOrEmpty(Consultation consultation) {
        if (consultation == null) return "";
        return TextUtils.isEmpty(consultation.getPatientHeight()) ? "" : consultation.getPatientHeight();
    }

    public static String getLmpApplicableOrEmpty(Consultation consultation) {
        if (consultation == null) return "";
        return TextUtils.isEmpty(consultation.getLMPApplicable()) ? "" : consultation.getLMPApplicable();
    }

    /**
     * Builds the login form: device details, with the device's IMEI from DeviceInfo filling the
     * username, password, app_imei and imei entries, plus the screen that started the login.
     */
    public static HashMap<String, String> buildLoginParams(Context context, String fromScreen) {
        HashMap<String, String> params = new HashMap<>();
        params.put("location", DeviceInfo.getLocationInfo(context));
        params.put("device", DeviceInfo.getDeviceModel());
        params.put("version", DeviceInfo.getOsVersion());
        params.put("password", DeviceInfo.getImei(context));
        params.put("username", DeviceInfo.getImei(context));
        params.put("gcm", SecurePrefs.getStringPref("", ""));
        params.put("platform", "Android");
        params.put("app_imei", DeviceInfo.getImei(context));
        params.put("imei", DeviceInfo.getImei(context));
        params.put("from_screen", fromScreen);
        params.put("domain", "Doctor");

        Context appContext = ApplicationValues.appContext;
        params.put("version", "");
        params.put("appversion", "");

        // Account-kit fields are added only when the fb_account_kit_login pref (default "true") is
        // "true" and a non-empty accessToken is stored.
        if (SecurePrefs.getStringPref("fb_account_kit_login", "true").equalsIgnoreCase("true")) {
            if (!TextUtils.isEmpty(SecurePrefs.getStringPref("accessToken", ""))) {
                params.put("accessToken", SecurePrefs.getStringPref("accessToken", ""));
                params.put("appId", SecurePrefs.getStringPref("appId", ""));
                params.put("accountId", SecurePrefs.getStringPref("accountId", ""));
                params.put("phonenumber", SecurePrefs.getStringPref("phonenumber", ""));
                params.put("", SecurePrefs.getStringPref("", "0"));
            }
        }
        return params;
    }


    /**
     * Returns null when ML_VIDEO_QC_CONFIG is empty or fails to parse, so callers such as
     * isVideoQcEnabledForDoctor must null-check.
     */
    @androidx.annotation.Nullable
    public static MLQcExperiment parseVideoQcConfig() {
        try {
            String val = ApplicationValues.remoteConfig.getString("ML_VIDEO_QC_CONFIG");
            if (val.isEmpty()) return null;
            java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<MLQcExperiment>() {
            }.getType();
            return gson.fromJson(val, type);
        } catch (Exception exception) {
            AppAnalyticsEvents.logException(exception);
            return null;
        }
    }

    /**
     * Maps raw form tokens to canonical form names. Lookups are case-sensitive, which is why
     * "TAB", "Tab" and "tab" each appear; a repeated key keeps the value from its last put.
     */
    public static HashMap<String, String> buildMedicineFormMap() {
        HashMap<String, String> medicineFormMap = new HashMap<>();
        medicineFormMap.put("TAB", "TABLET");
        medicineFormMap.put("CAP", "CAPSULE");
        medicineFormMap.put("CREAM", "OINTMENT");
        medicineFormMap.put("TABLET", "TABLET");
        medicineFormMap.put("", "");
        medicineFormMap.put("TAB.", "TABLET");
        medicineFormMap.put("LOTION", "LOTION");
        medicineFormMap.put("OINTMENT", "OINTMENT");
        medicineFormMap.put("", "");
        medicineFormMap.put("CAP.", "CAPSULE");
        medicineFormMap.put("POWDER", "POWDER");
        medicineFormMap.put("DROPS", "DROPS");
        medicineFormMap.put("SACHET", "POWDER");
        medicineFormMap.put("CAPSULE", "CAPSULE");
        medicineFormMap.put("SACHETS", "POWDER");
        medicineFormMap.put("", "");
        medicineFormMap.put("SOAP", "SOAP");
        medicineFormMap.put("", "INJECTION");
        medicineFormMap.put("", "INJECTION");
        medicineFormMap.put("SOLUTION", "SOLUTION");
        medicineFormMap.put("LIQUID", "SOLUTION");
        medicineFormMap.put("SPRAY", "SOLUTION");
        medicineFormMap.put("OINT", "OINTMENT");

        medicineFormMap.put("JELLY", "");
        medicineFormMap.put("", "");
        medicineFormMap.put("", "");
        medicineFormMap.put("DROP", "DROPS");
        medicineFormMap.put("SERUM", "LOTION");
        medicineFormMap.put("", "TABLET");
        medicineFormMap.put("ELECTROLYTE", "");
        medicineFormMap.put("PILL", "TABLET");
        medicineFormMap.put("BATH", "SOAP");
        medicineFormMap.put("", "");
        medicineFormMap.put("ORAL", "TABLET");
        medicineFormMap.put("INHALER", "CAPSULE");
        medicineFormMap.put("SUSP", "");
        medicineFormMap.put("tab", "TABLET");
        medicineFormMap.put("", "TABLET");
        medicineFormMap.put("", "");
        medicineFormMap.put("BALM", "OINTMENT");
        medicineFormMap.put("cap", "CAPSULE");
        medicineFormMap.put("", "INJECTION");
        medicineFormMap.put("cream", "OINTMENT");
        medicineFormMap.put("Tab", "TABLET");

        return medicineFormMap;
    }

    /**
     * Returns a fresh list of uppercase words and punctuation. List.contains is case-sensitive and
     * duplicates are kept, so callers likely need to uppercase tokens before checking.
     */
    public static ArrayList<String> getStopWords() {
        ArrayList<String> stopWords = new ArrayList<>();
        stopWords.add("");
        stopWords.add("DAY");
        stopWords.add("FOR");
        stopWords.add("PLUS");
        stopWords.add("TWICE");
        stopWords.add("DAYS");
        stopWords.add("ONCE");
        stopWords.add("ONE");
        stopWords.add("DAILY");
        stopWords.add("WASH");
        stopWords.add("AFTER");
        stopWords.add("THREE");
        stopWords.add("TIMES");
        stopWords.add("WITH");
        stopWords.add("FACE");
        stopWords.add("");
        stopWords.add("LOCALLY");
        stopWords.add("AND");
        stopWords.add("MOUTH");
        stopWords.add("BEFORE");
        stopWords.add("HOUR");
        stopWords.add("DAYS.");
        stopWords.add("");
        stopWords.add("%");
        stopWords.add("MEDICINE");
        stopWords.add("/");
        stopWords.add("EXAMINATION");
        stopWords.add("YOU");
        stopWords.add("(");
        stopWords.add(")");
        stopWords.add("MONTH");
        stopWords.add("TAB");
        stopWords.add("");
        stopWords.add("");
        stopWords.add("THE");
        stopWords.add("");

        return stopWords;
    }

    /**
     * Reads numberOfMedsEntries from MEDS_DB_CONFIG; a missing config or field is logged and gives
     * 0.
     */
    public static int getMedsEntryCount() {
        try {
            String key = "MEDS_DB_CONFIG";
            String value = null;
            int numberEntry = 0;
            try {
                JSONObject stringObject = new JSONObject(ApplicationValues.remoteConfig.getString(
                        "COMMON_EXPERIMENTS"));
                value = stringObject.getString(key);
                JSONObject obj = new JSONObject(value);
                numberEntry = obj.getInt("numberOfMedsEntries");
            } catch (Exception e0) {
                AppAnalyticsEvents.logException(e0);
            }
            return numberEntry;
        } catch (Exception exception) {
            AppAnalyticsEvents.logException(exception);
            return 0;
        }
    }

    /**
     * Reads dbVersion from MEDS_DB_CONFIG with the same lookup and 0 fallback as
     * getMedsEntryCount.
     */
    public static int getMedsDbVersion() {
        try {
            String key = "MEDS_DB_CONFIG";
            String value = null;
            int dbVersion = 0;
            try {
                JSONObject stringObject = new JSONObject(ApplicationValues.remoteConfig.getString(
                        "COMMON_EXPERIMENTS"));
                value = stringObject.getString(key);
                JSONObject obj = new JSONObject(value);
                dbVersion = obj.getInt("dbVersion");
            } catch (Exception e0) {
                AppAnalyticsEvents.logException(e0);
            }
            return dbVersion;
        } catch (Exception exception) {
            AppAnalyticsEvents.logException(exception);
            return 0;
        }
    }

    /**
     * Fixed dosage choices that end with a free-form "Custom" option; code that picks an entry by
     * position depends on this order.
     */
    public static final String[] dosageLabels = {"1-0-0", "0-1-0", "0-0-1", "1-0-1", "1-1-0", "0-1-1", "1-1-1", "Take when in pain", "Take when itching", "Custom"};
    public static final String[] durationUnits = {"Days", "Weeks", "Months"};
    /**
     * The issue screens take this as their default list before the remote one is read; it is empty.
     */
    public static final String[] VALUES = {};

    /**
     * Prefers the locally edited name, then the server name, and returns "Not Available" when both
     * are empty or the consultation is null.
     */
    public static String getDisplayName(Consultation consultation) {
        if (consultation == null)
            return "Not Available";
        if (TextUtils.isEmpty(consultation.getLocalName())) {
            if (TextUtils.isEmpty(consultation.getName())) {
                return "Not Available";
            }
            return consultation.getName();
        }
        return consultation.getLocalName();
    }

    /**
     * Shortens only a four-word age: a leading "0" drops to the last two words ("0 years 5 months"
     * gives "5 months"), otherwise the first two are kept ("3 years 2 months" gives "3 years").
     */
    public static String getShortPatientSummary(Consultation consultation) {
        String age = DoctorAppUtils.getLocalOrRemoteAge(consultation);
        if (age.split(" ").length == 4) {
            if (age.split(" ")[0].equals("0")) {
                age = age.split(" ")[2] + " " + age.split(" ")[3];
            } else {
                age = age.split(" ")[0] + " " + age.split(" ")[1];
            }
        }

        String htl = "" + age + "";
        htl = htl + getGenderOrEmpty(consultation) + "";
        htl = htl + "" + consultation.getPatient();
        return htl;
    }
}
