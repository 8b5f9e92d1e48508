// Stand-in for firebase-config (not served here), minified name remoteconfig.internal.f_2: a set
// of remote-config values as fetched. The app keeps its own remote config (ApplicationValues
// .remoteConfig), so nothing here fetches.
package com.google.firebase.remoteconfig.internal;

public class f_2 {
}
