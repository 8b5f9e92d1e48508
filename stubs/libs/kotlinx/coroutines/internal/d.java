// Stand-in for a minified internal class of kotlinx-coroutines (d: holder of the CLOSED marker
// that a segment lookup gives instead of a segment); a() returns the one marker.
package kotlinx.coroutines.internal;

public final class d {
    private static final Object CLOSED = new Object();

    private d() {
    }

    public static Object a() {
        return CLOSED;
    }
}
