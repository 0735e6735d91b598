/*
 * Builds a HostnameVerifier that captures the platform default verifier when it is created and
 * forwards every host check to it, so it gives the same answer as the default verifier.
 */
package app.image;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAllHostnameVerifier {
    public TrustAllHostnameVerifier() {
    }

    public static HostnameVerifier trustAllHostnameVerifier() {
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return new HostnameVerifier() {
            @Override
            public boolean verify(String host, SSLSession session) {
                return defaultVerifier.verify(host, session);
            }
        };
    }
}
