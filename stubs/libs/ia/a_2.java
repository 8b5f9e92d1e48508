// Stand-in for ML Kit face detection (not served here), minified name ia.a_2: a detected face:
// a() its bounding box, b() pitch, c() yaw and d() roll in degrees. The stand-in detector finds
// no face, so none is made.
package ia;

import android.graphics.Rect;

public final class a_2 {
    private final Rect boundingBox;
    private final float pitch;
    private final float yaw;
    private final float roll;

    public a_2(Rect boundingBox, float pitch, float yaw, float roll) {
        this.boundingBox = boundingBox;
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
    }

    public Rect a() {
        return boundingBox;
    }

    public float b() {
        return pitch;
    }

    public float c() {
        return yaw;
    }

    public float d() {
        return roll;
    }
}
