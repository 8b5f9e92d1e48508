// Stand-in for ML Kit face detection (not served here), minified name ia.d: the detector options,
// made with the builder ia.d.a_2 (b() sets the one option the app asks for, a() builds).
package ia;

public final class d {

    private d() {
    }

    public static final class a_2 {
        public a_2 b() {
            return this;
        }

        public d a() {
            return new d();
        }
    }
}
