package GarnoDor;

import java.net.CookieManager;
import java.net.http.HttpClient;

/**
 * The properties of a connection as its caller gives them, with the session store and the HTTP
 * client (whose cookie manager keeps the session's cookies) that its requests share.
 */
public class ConnectionProperties extends ConnectionSettings {
    /**
     * Each connection has its own session store, made with the object.
     */
    private final SessionStore sessionStore = new SessionStore();
    private HttpClient transport;

    public SessionStore getSessionStore() {
        return sessionStore;
    }

    /**
     * Synchronized so that concurrent callers share one client, built at most once.
     */
    public synchronized HttpClient getTransport() {
        if (transport == null) {
            // Each connection gets its own cookie manager, so sessions on different connections do
            // not share cookies.
            transport = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        }
        return transport;
    }
}
