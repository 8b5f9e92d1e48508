// Stand-in for firebase-config-interop, minified name remoteconfig.interop.rollouts.f_2: a
// subscriber to rollout state changes; the app hands it one state (e_2) through a.
package com.google.firebase.remoteconfig.interop.rollouts;

public interface f_2 {
    void a(e_2 state);
}
