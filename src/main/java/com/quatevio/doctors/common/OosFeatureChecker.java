/*
 * Reads the OOS_Enabled remote config flag; on any exception it logs the error and returns false.
 */
package com.quatevio.doctors.common;

public final class OosFeatureChecker {
    public static boolean isOosEnabled() {
        try {
            return ApplicationValues.remoteConfig.getBoolean("OOS_Enabled");
        } catch (final Exception e) {
            AppAnalyticsEvents.logException(e);
        }

        return false;
    }
}
