// Stand-in for loggly-client (not served here), minified name loggly.a_2: told when sending a log
// message failed.
package com.github.tony19.loggly;

public interface a_2 {
    void a(String reason);
}
