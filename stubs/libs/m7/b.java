// Stand-in for the minified datatransport-runtime uploader (m7.b). Only the static step that
// ChatFileUrlHandler runs as a critical section; with no event store here it does nothing.
package m7;

import com.google.android.datatransport.runtime.i_2;
import com.google.android.datatransport.runtime.p_2;

public class b {
    public static void c(b uploader, p_2 context, i_2 event) {
    }
}
