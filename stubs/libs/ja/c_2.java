// Stand-in for ML Kit face detection (not served here), minified name ja.c_2: the component that
// makes a face detector for given options.
package ja;

import com.google.mlkit.vision.face.internal.FaceDetectorImpl;

public final class c_2 {

    public FaceDetectorImpl a(ia.d options) {
        return new FaceDetectorImpl();
    }
}
