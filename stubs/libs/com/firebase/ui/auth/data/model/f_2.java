// Stand-in for firebase-ui-auth (not served here), minified name data.model.f_2: a(Exception)
// reports a failure; here it is logged.
package com.firebase.ui.auth.data.model;

import android.util.Log;

public final class f_2 {
    private f_2() {
    }

    public static void a(Exception e) {
        Log.w("AuthUI", "failure", e);
    }
}
