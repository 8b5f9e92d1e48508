/*
 * Reacts to remote-config update callbacks by activating the newly fetched values on the shared
 * ApplicationValues.remoteConfig.
 */
package com.quatevio.doctors.consult.screens;

import androidx.annotation.NonNull;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;

import updates.UpdateError;
import updates.UpdateListener;

/**
 * Receives remote-config update callbacks and activates the new values whenever an update arrives.
 */
final class DiagnosisDbCallback implements UpdateListener {

    /**
     * Update errors are ignored: nothing is activated or logged for them.
     */
    @Override
    public void onError(@NonNull UpdateError error) {
    }

    @Override
    public void onUpdate() {
        try {
            ApplicationValues.remoteConfig.activate();
        } catch (Exception e) {
            // Activation failures are logged, not rethrown, so this callback never throws.
            AppAnalyticsEvents.logException(e);
        }
    }

    public DiagnosisDbCallback() {
    }
}
