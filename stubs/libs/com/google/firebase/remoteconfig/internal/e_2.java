// Stand-in for firebase-config (not served here), minified name remoteconfig.internal.e_2: the
// cache of the last fetched remote-config values; a(cache, values) stores them in it.
package com.google.firebase.remoteconfig.internal;

public class e_2 {
    private f_2 values;

    public static void a(e_2 cache, f_2 values) {
        cache.values = values;
    }
}
