/*
 * Captures the current doctor and device state in one object. Field initializers read the
 * logged-in doctor, the OS version, the notification permission and a timestamp when the object is
 * created. Network and case counts are left for the caller to set. ApplicationValues.currentDoctor
 * and ApplicationValues.appContext must be set before construction, or an initializer throws
 * NullPointerException.
 */
package com.quatevio.doctors.network.objects;

import androidx.core.app.NotificationManagerCompat;

import com.quatevio.doctors.common.DateUtils;
import app.device.info.DeviceInfo;

import com.quatevio.doctors.common.ApplicationValues;

import java.util.HashMap;

public class FDoctor {

    /**
     * Copied once at construction, so later changes to currentDoctor do not reach an existing
     * object.
     */
    public String id = ApplicationValues.currentDoctor.getId();
    public String name = ApplicationValues.currentDoctor.getName();
    /**
     * A literal fixed in the class rather than read from the installed package; setAppVersion can
     * override it for one object.
     */
    public String appVersion = "v2.5.79";
    public String androidVersion = DeviceInfo.getOsVersion();

    public HashMap<String, Boolean> getSettings() {
        return settings;
    }

    /**
     * Starts empty. getSettings returns this same map, so callers add entries in place, while
     * setSettings swaps in another map, null included.
     */
    public HashMap<String,Boolean> settings = new HashMap<>();

    public boolean notificationEnabled = NotificationManagerCompat.from(ApplicationValues.appContext).areNotificationsEnabled();

    /**
     * These four stay null until set. The case counts are strings, so the caller must format any
     * number before setting it.
     */
    public String activeNetwork;
    public String casesInPending;
    public String casesInClosed;
    public String casesInOngoing;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String timeStamp = DateUtils.getTimeStamp();

    public FDoctor() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setSettings(HashMap<String, Boolean> settings) {
        this.settings = settings;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public String getActiveNetwork() {
        return activeNetwork;
    }

    public void setActiveNetwork(String activeNetwork) {
        this.activeNetwork = activeNetwork;
    }

    public String getCasesInPending() {
        return casesInPending;
    }

    public void setCasesInPending(String casesInPending) {
        this.casesInPending = casesInPending;
    }

    public String getCasesInClosed() {
        return casesInClosed;
    }

    public void setCasesInClosed(String casesInClosed) {
        this.casesInClosed = casesInClosed;
    }

    public String getCasesInOngoing() {
        return casesInOngoing;
    }

    public void setCasesInOngoing(String casesInOngoing) {
        this.casesInOngoing = casesInOngoing;
    }
}
