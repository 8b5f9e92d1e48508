// Stand-in for Gojek Courier's MQTT client (not served here), minified name v5.a_2: the client's
// configuration (logger, authenticator, ping sender, extra event handlers, retry and timeout
// policies).
package v5;

import java.util.List;

public final class a_2 {
    public final m5.a_2 logger;
    public final s5.a_2 authenticator;
    public final i7.f_2 pingSender;
    public final List<i6.a_2> eventHandlers;
    public final u5.b.a_2 retryPolicy;
    public final u5.a_2 timeoutPolicy;

    public a_2(m5.a_2 logger, s5.a_2 authenticator, i7.f_2 pingSender, List<i6.a_2> eventHandlers,
               u5.b.a_2 retryPolicy, u5.a_2 timeoutPolicy) {
        this.logger = logger;
        this.authenticator = authenticator;
        this.pingSender = pingSender;
        this.eventHandlers = eventHandlers;
        this.retryPolicy = retryPolicy;
        this.timeoutPolicy = timeoutPolicy;
    }
}
