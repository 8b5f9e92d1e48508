// Stand-in for ML Kit (not served here), minified name ga.a_2: an image to detect faces in, made
// by a() from NV21 bytes, width, height and rotation; c() its bytes, g() width, e() height, f()
// rotation.
package ga;

import java.nio.ByteBuffer;

public final class a_2 {
    private final ByteBuffer bytes;
    private final int width;
    private final int height;
    private final int rotation;

    private a_2(ByteBuffer bytes, int width, int height, int rotation) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public static a_2 a(byte[] bytes, int width, int height, int rotation) {
        return new a_2(ByteBuffer.wrap(bytes), width, height, rotation);
    }

    public ByteBuffer c() {
        return bytes;
    }

    public int e() {
        return height;
    }

    public int f() {
        return rotation;
    }

    public int g() {
        return width;
    }
}
