/*
 * DoctorStatusReporter passes this to setValue; Firebase calls onComplete once the write finishes,
 * with a null error on success and a non-null error on failure.
 */
package com.quatevio.doctors.data.remote.firebase;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

public final class WriteCompletionListener implements DatabaseReference.CompletionListener {
    @Override
    public final void onComplete(DatabaseError error, DatabaseReference databaseReference) {
        if (error != null) {
            error.getMessage();
        } else {
        }
    }
}
