// Stand-in for Gojek Courier's MQTT client (not served here), minified name n6.b: the connect
// options (brokers, client id, user name, password, keep-alive, clean session, TLS), made by
// its builder n6.b.a_2.
package n6;

import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class b {
    public final List<e_2> serverUris;
    public final String clientId;
    public final String username;
    public final String password;
    public final n6.a_2 keepAlive;
    public final boolean cleanSession;
    public final SSLSocketFactory socketFactory;
    public final TrustManager trustManager;

    public b(a_2 builder) {
        serverUris = builder.serverUris;
        clientId = builder.clientId;
        username = builder.username;
        password = builder.password;
        keepAlive = builder.keepAlive;
        cleanSession = builder.cleanSession;
        socketFactory = builder.socketFactory;
        trustManager = builder.trustManager;
    }

    public static final class a_2 {
        private List<e_2> serverUris = Collections.emptyList();
        private String clientId = "";
        private String username = "";
        private String password = "";
        private n6.a_2 keepAlive = new n6.a_2(60, false);
        private boolean cleanSession;
        private SSLSocketFactory socketFactory;
        private TrustManager trustManager;

        public a_2() {
        }

        /** A builder that starts from the given options. */
        public a_2(b options) {
            serverUris = options.serverUris;
            clientId = options.clientId;
            username = options.username;
            password = options.password;
            keepAlive = options.keepAlive;
            cleanSession = options.cleanSession;
            socketFactory = options.socketFactory;
            trustManager = options.trustManager;
        }

        public a_2 s(List<e_2> serverUris) {
            this.serverUris = serverUris;
            return this;
        }

        public a_2 b(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public a_2 u(String username) {
            this.username = username;
            return this;
        }

        public a_2 r(String password) {
            this.password = password;
            return this;
        }

        public a_2 q(n6.a_2 keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public a_2 a(boolean cleanSession) {
            this.cleanSession = cleanSession;
            return this;
        }

        public a_2 t(SSLSocketFactory socketFactory, TrustManager trustManager) {
            this.socketFactory = socketFactory;
            this.trustManager = trustManager;
            return this;
        }
    }
}
