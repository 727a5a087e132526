package GarnoDor;

/**
 * Copies a connection's OAuth properties into the request properties, which keep their access
 * token in the connection's session store.
 */
public final class OAuthSettings {
    private OAuthSettings() {
    }

    public static void apply(ConnectionProperties connection, PropertySet props) {
        // The store is set first so that the token OAuthToken caches lands in the connection's own
        // store.
        props.setSessionStore(connection.getSessionStore());
        copy(connection, "OAuthClientId", props, "client_id");
        copy(connection, "OAuthClientSecret", props, "client_secret");
        copy(connection, "OAuthJwtCert", props, "jwt_cert_store");
        copy(connection, "OAuthJWTSubject", props, "jwt_subject");
        copy(connection, "OAuthAuthorizationUrl", props, "authorize_url");
        copy(connection, "OAuthAccessTokenUrl", props, "access_token_url");
    }

    private static void copy(ConnectionProperties connection, String from, PropertySet props, String to) {
        // Empty values are skipped, which leaves any value that props already holds.
        if (!TextUtil.isEmpty(connection.get(from))) {
            props.setProperty(to, connection.get(from));
        }
    }
}
