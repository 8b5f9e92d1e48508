// Stand-in for loggly-client (not served here), minified name loggly.b: the client that sends log
// messages to Loggly. Loggly cannot be reached from here: a() writes the message, with the tags
// set by b(), to the Android log instead, which cannot fail.
package com.github.tony19.loggly;

import android.util.Log;

public class b {
    private String tags = "";

    public void a(String message, a_2 callback) {
        Log.e("Loggly", "[" + tags + "] " + message);
    }

    public void b(String tags) {
        this.tags = tags;
    }
}
