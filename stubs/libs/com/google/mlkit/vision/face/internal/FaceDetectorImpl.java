// Stand-in for ML Kit face detection (not served here): the face detector. Face detection is not
// rebuilt here: b() finds no face in any image.
package com.google.mlkit.vision.face.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class FaceDetectorImpl {

    public Task<List<ia.a_2>> b(ga.a_2 image) {
        return Tasks.forResult(Collections.emptyList());
    }
}
