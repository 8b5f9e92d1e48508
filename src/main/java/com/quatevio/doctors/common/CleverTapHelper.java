/*
 * Wraps one static CleverTap client that pushes analytics events and user profiles. getInstance
 * creates the client from the application context on first use, and reset drops both the client
 * and the instance. Until getInstance runs, and again after reset, every tracking and profile
 * method returns without sending anything. buildEventParams builds a parameter map for one
 * consultation, which callers can pass to trackEvent.
 */
package com.quatevio.doctors.common;

import com.clevertap.android.sdk.CleverTapAPI;

import java.util.HashMap;

public final class CleverTapHelper {

  private static CleverTapAPI cleverTapClient;

  private static CleverTapHelper instance;

  public static CleverTapHelper getInstance() {
    if (instance == null) {
      synchronized (CleverTapHelper.class) {
        // The client goes in a static field so the static tracking methods below can use it
        // without an instance.
        cleverTapClient = CleverTapAPI.getDefaultInstance(ApplicationValues.appContext, null);
        instance = new CleverTapHelper();
      }
    }
    return instance;
  }

  public static void reset() {
    if (instance != null) {
      instance = null;
    }

    if (cleverTapClient != null) {
      cleverTapClient = null;
    }
  }

  public static void trackEventWithDoctorId(String eventName) {
    // If clever tap client is not initialized
    if (cleverTapClient == null) {
      return;
    }

    HashMap<String, Object> eventParams = new HashMap<>();

    // Reads the current doctor's id at call time, so ApplicationValues.currentDoctor must be set
    // before this runs.
    eventParams.put(
        "DoctorId",
        ApplicationValues.currentDoctor.getId());

    cleverTapClient.pushEvent(eventName, eventParams);
  }

  public static void trackEvent(String eventName, HashMap eventParams) {
    if (cleverTapClient != null) {
      cleverTapClient.pushEvent(eventName, eventParams);
    }
  }

  public static void pushProfile(String id, String name, String email, String phoneNumber) {
    // If clever tap client is not initialized
    if (cleverTapClient == null) {
      return;
    }

    HashMap<String, Object> profileDetails = new HashMap<>();

    profileDetails.put(
        "Id",
        id);
    profileDetails.put("Name", name);
    profileDetails.put("Email", email);
    profileDetails.put(
        "PhoneNumber", phoneNumber);

    cleverTapClient.pushProfile(profileDetails);
  }

  public static HashMap buildEventParams(
      String consultationId, String patientId, String department) {
    HashMap<String, Object> eventParams = new HashMap<>();

    // The doctor id is read when the map is built, so currentDoctor must be set here as well.
    eventParams.put("DoctorId", ApplicationValues.currentDoctor.getId());
    eventParams.put("ConsultationId", consultationId);
    eventParams.put("PatientId", patientId);
    eventParams.put("Department", department);
    // Timestamp is milliseconds since the Unix epoch at the moment the map is built, not the
    // moment the event is pushed.
    eventParams.put("Timestamp", System.currentTimeMillis());
    return eventParams;
  }
}
