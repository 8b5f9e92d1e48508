// Stand-in for Gojek Courier's ping sender (not served here), minified name i7.f_2: a() makes the
// sender that the client configuration takes. Paho sends the keep-alive pings itself.
package i7;

import android.content.Context;

public final class f_2 {
    public final e_2 settings;

    private f_2(e_2 settings) {
        this.settings = settings;
    }

    public static f_2 a(Context context, e_2 settings) {
        return new f_2(settings);
    }
}
