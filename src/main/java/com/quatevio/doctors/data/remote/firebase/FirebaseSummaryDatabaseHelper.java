/*
 * Keeps a doctor's saved Rx summary templates in the Realtime Database at doctors/<doctor
 * id>/<name>, under summary_templates, or summary_templates_mdm_v2 when medicine search is enabled
 * for the doctor. getInstance returns a lazily created shared instance that acts as its own
 * ValueEventListener. readObject attaches it to a frequency-ordered query, and each snapshot
 * becomes a reversed list of Rx passed to the registered OnDataLoadListener. Writes and deletes go
 * to the same path, keyed by template name, and the collection root is resolved once and cached
 * statically.
 */
package com.quatevio.doctors.data.remote.firebase;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.summary.objects.Rx;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class FirebaseSummaryDatabaseHelper implements ValueEventListener {
    private static final String DOCTORS = "doctors";
    private static FirebaseSummaryDatabaseHelper instance = null;
    private static FirebaseDatabase mDatabase;
    private static DatabaseReference mReference;
    /**
     * Reused for every snapshot: it is cleared and refilled in place, and the same list object is
     * handed to the listener each time.
     */
    ArrayList<Rx> dataSet = new ArrayList<>();
    private OnDataLoadListener onDataLoadListener;
    private Query mQuery;

    private static DatabaseReference getDatabaseInstance() {
        if (mDatabase == null) {
            mDatabase = ApplicationValues.getDatabase();
        }

        if (mReference == null) {
            StringBuilder collection = new StringBuilder("summary_templates");

            // Checked only while mReference is null, so the collection chosen on the first call is
            // kept for the rest of the process.
            if (DoctorAppUtils.isMedicineSearchEnabledForDoctor()) {
                collection.append("_mdm_v2");
            }
            mReference = mDatabase.getReference(collection.toString());
        }
        return mReference;
    }

    public static FirebaseSummaryDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new FirebaseSummaryDatabaseHelper();
        }
        return instance;
    }

    public void deleteObject(String objectId) {
        try {
            // Null or empty ids are ignored; writing null deletes the node at doctors/<doctor
            // id>/<objectId>.
            if (!TextUtils.isEmpty(objectId)) {
                getDatabaseInstance()
                        .child(DOCTORS)
                        .child(ApplicationValues.currentDoctor.getId())
                        .child(objectId)
                        .setValue(null)
                        .addOnCompleteListener(task -> {
                        });
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            AppAnalyticsEvents.logException(exp);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // On cancellation, the error is only logged and onDataLoadListener is not called.
        AppAnalyticsEvents.logException(databaseError.toException());
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        try {
            dataSet.clear();
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                // Children whose value maps to null are skipped; each kept child is mapped twice,
                // once for the check and once to add.
                if (postSnapshot.getValue(Rx.class) != null) {
                    dataSet.add(postSnapshot.getValue(Rx.class));
                }
            }
            // orderByChild delivers frequency in ascending order, so reversing puts the most
            // frequent first; for example, 1, 5, 9 becomes 9, 5, 1.
            Collections.reverse(dataSet);
            // Without a listener, the result stays only in dataSet.
            if (onDataLoadListener != null) {
                onDataLoadListener.onDataLoaded(dataSet);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            AppAnalyticsEvents.logException(exp);
        }
    }

    public void readObject() {
        try {
            // The listener stays attached until the next read replaces the previous registration
            // of this.
            if (mQuery != null) {
                mQuery.removeEventListener(this);
            }
            // The current doctor's id is read on every call, while the collection root comes from
            // the cached reference.
            mQuery = getDatabaseInstance().child(DOCTORS).child(ApplicationValues.currentDoctor.getId()).orderByChild("frequency");
            mQuery.addValueEventListener(this);
        } catch (Exception exp) {
            exp.printStackTrace();
            AppAnalyticsEvents.logException(exp);
        }
    }

    public void setOnDataLoadListener(OnDataLoadListener listener) {
        onDataLoadListener = listener;
    }

    public void writeObjectToDb(Rx newObject, String name) {
        try {
            // Empty names are skipped; setValue replaces the whole node at that name with the Rx
            // object's fields.
            if (!TextUtils.isEmpty(name)) {
                getDatabaseInstance().child(DOCTORS)
                        .child(ApplicationValues.currentDoctor.getId())
                        .child(name)
                        .setValue(newObject);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            AppAnalyticsEvents.logException(exp);
        }
    }

    public void readObject(int count) {
        try {
            // Dropping the old query first means a new count does not leave two queries feeding
            // onDataChange.
            if (mQuery != null) {
                mQuery.removeEventListener(this);
            }
            // Firebase applies the limit to the frequency ordering, so this keeps the count
            // children with the highest frequency; for example, count 10 gives the top ten, which
            // onDataChange then lists highest first.
            mQuery = getDatabaseInstance().child(DOCTORS).child(ApplicationValues.currentDoctor.getId()).limitToLast(count).orderByChild("frequency");
            mQuery.addValueEventListener(this);
        } catch (Exception exp) {
            exp.printStackTrace();
            AppAnalyticsEvents.logException(exp);
        }
    }

    /**
     * Called after each snapshot with the reversed list, which is the helper's own dataSet.
     */
    public interface OnDataLoadListener {
        void onDataLoaded(ArrayList<Rx> rxData);
    }
}
