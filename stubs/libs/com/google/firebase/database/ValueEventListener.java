// Stand-in for firebase-database (not served here): receives the data at a query, once when it
// is attached and again whenever a write changes it.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
