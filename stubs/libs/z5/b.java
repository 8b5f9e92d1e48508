// Stand-in for Gojek Courier's MQTT client (not served here), minified name z5.b: a() makes the
// client (t5.e_2, which hands on to Eclipse Paho) from its configuration.
package z5;

import android.content.Context;

public final class b {
    private b() {
    }

    public static t5.e_2 a(Context context, v5.a_2 configuration) {
        return new t5.e_2(configuration);
    }
}
