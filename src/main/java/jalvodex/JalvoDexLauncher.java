/*
 * Creating an instance only calls SendJalvoDex.enqueue(); it keeps no state.
 */
package jalvodex;

import com.quatevio.doctors.gcmservice.SendJalvoDex;

public final class JalvoDexLauncher {

    public JalvoDexLauncher() {
        SendJalvoDex.enqueue();
    }
}
