// Stand-in for firebase-config-interop, minified name remoteconfig.interop.rollouts.e_2: a
// rollout state as handed to a subscriber (f_2).
package com.google.firebase.remoteconfig.interop.rollouts;

public class e_2 {
}
