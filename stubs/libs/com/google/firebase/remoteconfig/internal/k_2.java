// Stand-in for firebase-config (not served here), minified name remoteconfig.internal.k_2: the
// fetch handler; the app names its fetch response type (a_2) and reads the static int l.
package com.google.firebase.remoteconfig.internal;

public class k_2 {
    public static int l;

    public static class a_2 {
    }
}
