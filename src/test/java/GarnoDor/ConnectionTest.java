/*
 * End-to-end tests of connection setup and record patching against the test instance from
 * InstanceTest. Helpers build connection properties, run AuthSetup.configure into a PropertySet,
 * run PatchRecordAction, and send requests through JsonClient with a JsonRecordParser. The tests
 * then check the derived properties, session-store values such as tokens and cookies, and the
 * error codes of refused or malformed setups.
 */
package GarnoDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

class ConnectionTest extends InstanceTest {
    /**
     * The instance URL is set first and the varargs are read as name, value pairs set after it; an
     * odd count runs past the array.
     */
    static ConnectionProperties connection(String... pairs) {
        ConnectionProperties connection = new ConnectionProperties();
        connection.set("url", instance.getUrl());
        for (int i = 0; i < pairs.length; i += 2) {
            connection.set(pairs[i], pairs[i + 1]);
        }
        return connection;
    }

    /**
     * The connection goes in under the "connection" attribute, and AuthSetup.configure then fills
     * the returned PropertySet.
     */
    static PropertySet configure(ConnectionProperties connection) throws ConnectionException {
        RequestContext settings = new RequestContext();
        settings.setAttribute("connection", connection);
        PropertySet props = new PropertySet();
        AuthSetup.configure(settings, props);
        return props;
    }

    /**
     * Runs PatchRecordAction with table, payload and sys_id inputs and gives its output rows, such
     * as one Success=true map.
     */
    static List<Map<String, String>> patch(PropertySet props, String table, String payload, String sysId) throws DataException {
        ProductContext context = new ProductContext(props);
        context.setInput("TableName", table);
        context.setInput("Payload", payload);
        context.setInput("SysId", sysId);
        new PatchRecordAction().execute(context);
        return context.getOutputs();
    }

    /** Sends a request with the library's JSON client and gives the records it answers. */
    static List<Record> send(PropertySet props, String method, String url, String body) throws DataException {
        ProductContext context = new ProductContext(props);
        JsonRecordParser parser = new JsonRecordParser(context, false);
        // Only records under /json/result are collected, each added to the list by the handler.
        parser.paths.add("/json/result");
        List<Record> records = new java.util.ArrayList<>();
        parser.setHandler(new RecordHandler(p -> records.add(p.getRecord()), context));
        JsonClient client = new JsonClient(context, parser);
        client.setRequest(body, url);
        client.execute(method);
        return records;
    }

    static List<Record> readIncidents(PropertySet props) throws DataException {
        // BaseUrl ends in /table/, so appending incident gives the incident table's address.
        return send(props, "get", props.getProperty("BaseUrl") + "incident", null);
    }

    @Test
    void basicSetupThenPatch() throws Exception {
        PropertySet props = configure(connection("Username", "admin", "password", "admin-pass"));
        // The Username setting comes back as user, and both BaseUrl and the token address are
        // built from the instance URL.
        assertEquals("admin", props.getProperty("user"));
        assertEquals(instance.getUrl() + "/api/now/v1/table/", props.getProperty("BaseUrl"));
        assertEquals(instance.getUrl() + "/oauth_token.do", props.getProperty("access_token_url"));

        assertEquals(List.of(Map.of("Success", "true")), patch(props, "incident", "{\"short_description\":\"Paper jam\"}", "inc2"));
        assertEquals(List.of(Map.of("Success", "true")), patch(props, "incident", "{\"priority\":\"3\"}", "inc2"));
        // The record answered by the second patch holds both changes.
        List<Record> records = send(props, "patch", instance.getUrl() + "/api/now/v1/table/incident/inc2", "{\"priority\":\"4\"}");
        assertEquals("Paper jam", records.get(0).getValue("short_description"));
        assertEquals("4", records.get(0).getValue("priority"));
        // The answered record also holds fields neither patch sent, such as caller_id_value.
        assertEquals("usr1", records.get(0).getValue("caller_id_value"));
    }

    @Test
    void ssoSignInEndToEnd() throws Exception {
        // SSOProperties is split on semicolons outside quotes; a single = splits name from value,
        // == stands for a literal = in a name, and a doubled quote inside a quoted value stands
        // for one quote, giving Domain=corp, Realm=a;b and Key=x set to say "hi".
        ConnectionProperties connection = connection("authscheme", "OKTA", "SSOLoginUrl", instance.getUrl() + "/sso/login",
                "SSOUser", "admin", "SSOPassword", "admin-pass", "SSOProperties", "Domain=corp;Realm='a;b';Key==x=\"say \"\"hi\"\"\"");
        PropertySet props = configure(connection);
        assertEquals("corp", props.getProperty("Domain"));
        assertEquals("a;b", props.getProperty("Realm"));
        assertEquals("say \"hi\"", props.getProperty("Key=x"));
        // The OKTA scheme turns on SSO and the Okta session flag, and sends the user token as an
        // X-UserToken header.
        assertEquals("true", props.getProperty("usesso"));
        assertEquals("true", props.getProperty("USE_OKTA_SESSION"));
        assertEquals(List.of("X-UserToken"), props.getValues("header:name"));
        // A cookie with attributes keeps its value only; a bare cookie keeps all of it.
        Map<String, String> cookies = new java.util.HashMap<>();
        // cookiename and cookievalue are parallel lists, paired here by index.
        for (int i = 0; i < props.getValues("cookiename").size(); i++) {
            cookies.put(props.getValues("cookiename").get(i), props.getValues("cookievalue").get(i));
        }
        assertEquals(Set.of("JSESSIONID", "glide_user_route"), cookies.keySet());
        assertFalse(cookies.get("JSESSIONID").contains(";"));
        // The route cookie's value is glide. followed by the user token kept in the session store.
        assertEquals("glide." + SessionValues.get(connection.getSessionStore(), "X-UserToken"), cookies.get("glide_user_route"));
        assertNotNull(SessionValues.get(connection.getSessionStore(), "X-UserToken"));
        // The session expiry is stored as text ending in GMT.
        assertTrue(((String) SessionValues.get(connection.getSessionStore(), "SESSION_EXPIRES_AT")).endsWith("GMT"));
        assertEquals(List.of(Map.of("Success", "true")), patch(props, "incident", "{\"priority\":\"2\"}", "inc1"));

        // Given the session and token, no sign-in is made.
        PropertySet given = configure(connection("usesso", "true", "_jsessionid", "s", "_usertoken", "t"));
        // The given token becomes the header value and the given session the cookie value.
        assertEquals(List.of("t"), given.getValues("header:value"));
        assertEquals(List.of("s"), given.getValues("cookievalue"));
        // A wrong SSO password is refused by the sign-in service.
        assertEquals(401, assertThrows(ConnectionException.class, () -> configure(connection("authscheme", "OKTA",
                "SSOLoginUrl", instance.getUrl() + "/sso/login", "SSOUser", "admin", "SSOPassword", "x"))).getCode());
    }

    @Test
    void setupErrorPaths() {
        ConnectionProperties noUrl = connection("user", "admin", "password", "p");
        noUrl.set("url", "");
        // An empty url fails with a message naming url.
        assertTrue(assertThrows(ConnectionException.class, () -> configure(noUrl)).getMessage().contains("url"));
        assertTrue(assertThrows(ConnectionException.class, () -> configure(connection("GetColumnsMetadata", "Never",
                "user", "admin", "password", "p"))).getMessage().contains("'Never' is not a valid value"));
        // A user without a password also fails setup.
        assertThrows(ConnectionException.class, () -> configure(connection("user", "admin")));
        assertTrue(assertThrows(ConnectionException.class, () -> configure(connection("authscheme", "OAuthClient",
                "OAuthClientId", "id"))).getMessage().contains("OAuthClientSecret"));
        // An OAuth scheme given only a Username is refused with a message pointing at
        // OAuthGrantType=code.
        assertTrue(assertThrows(ConnectionException.class, () -> configure(connection("authscheme", "OAuth",
                "Username", "admin"))).getMessage().contains("OAuthGrantType=code"));
    }

    @Test
    void setupFillsSchemes() throws Exception {
        PropertySet props = configure(connection("authscheme", "OAuthPassword", "OAuthClientId", "id", "OAuthClientSecret", "s",
                "user", "admin", "password", "p"));
        // OAuthPassword sets grant_type to password and copies user into Username, while
        // OAuthClient below sets it to CLIENT.
        assertEquals("password", props.getProperty("grant_type"));
        assertEquals("admin", props.getProperty("Username"));
        props = configure(connection("authscheme", "OAuthClient", "OAuthClientId", "id", "OAuthClientSecret", "s"));
        assertEquals("CLIENT", props.getProperty("grant_type"));
        ConnectionProperties bare = connection("user", "admin", "password", "p");
        bare.set("url", "example.service-now.com/");
        assertEquals("https://example.service-now.com", configure(bare).getProperty("InstanceUrl"));
    }

    @Test
    void patchErrorPaths() throws Exception {
        PropertySet props = configure(connection("user", "admin", "password", "admin-pass"));
        // An empty sys_id is refused; the next checks expect the message to start with Invalid
        // JSON, or to carry the HTTP status, 404 for an unknown record and 401 for a wrong
        // password.
        assertThrows(DataException.class, () -> patch(props, "incident", "{}", ""));
        assertTrue(assertThrows(DataException.class, () -> patch(props, "incident", "{\"a\":", "inc1"))
                .getMessage().startsWith("Invalid JSON"));
        assertTrue(assertThrows(DataException.class, () -> patch(props, "incident", "{\"a\":1}", "nope"))
                .getMessage().contains("404"));
        PropertySet wrong = configure(connection("user", "admin", "password", "wrong"));
        assertTrue(assertThrows(DataException.class, () -> patch(wrong, "incident", "{\"a\":1}", "inc1"))
                .getMessage().contains("401"));
    }

    /**
     * Puts the scheme, client id and client secret ahead of the extra pairs, which are set after
     * them, so a later OAuthClientSecret pair replaces the secret.
     */
    static ConnectionProperties oauth(String scheme, String... pairs) {
        return connection(java.util.stream.Stream.concat(java.util.stream.Stream.of("authscheme", scheme, "OAuthClientId", "app",
                "OAuthClientSecret", "app-secret"), java.util.stream.Stream.of(pairs)).toArray(String[]::new));
    }

    @Test
    void oauthClientGrantAsksOncePerConnection() throws Exception {
        ConnectionProperties connection = oauth("OAuthClient");
        PropertySet props = configure(connection);
        // The test instance answers three incident records.
        assertEquals(3, readIncidents(props).size());
        Object token = SessionValues.get(connection.getSessionStore(), "OAuthAccessToken");
        assertNotNull(token);
        readIncidents(props);
        // assertSame shows the second read reused the token object kept in the session store
        // instead of storing a new one.
        assertSame(token, SessionValues.get(connection.getSessionStore(), "OAuthAccessToken"));
    }

    @Test
    void oauthPasswordGrantSendsBearer() throws Exception {
        ConnectionProperties connection = oauth("OAuthPassword", "user", "admin", "password", "admin-pass");
        assertEquals(3, readIncidents(configure(connection)).size());
        assertNotNull(SessionValues.get(connection.getSessionStore(), "OAuthAccessToken"));
    }

    @Test
    void oauthJwtGrantSignsAnAssertion() throws Exception {
        // The assertion is signed with the PEM key from the test resources, for subject admin.
        ConnectionProperties connection = oauth("OAuthJWT", "OAuthJwtCert", "src/test/resources/oauth-jwt-key.pem", "OAuthJWTSubject", "admin");
        assertEquals(3, readIncidents(configure(connection)).size());
        assertNotNull(SessionValues.get(connection.getSessionStore(), "OAuthAccessToken"));
    }

    @Test
    void oauthCodeGrantThroughTheBrowser() throws Exception {
        // In headless mode no desktop browser can be opened, so the flow depends on the address
        // written to standard output.
        System.setProperty("java.awt.headless", "true");
        java.io.PrintStream out = System.out;
        // Redirects are followed so the authorization answer reaches the address it redirects to.
        java.net.http.HttpClient browser = java.net.http.HttpClient.newBuilder().followRedirects(java.net.http.HttpClient.Redirect.ALWAYS).build();
        // The test plays the browser: it opens the address the library writes out and follows the redirect.
        System.setOut(new java.io.PrintStream(out, true) {
            @Override
            public void println(String line) {
                super.println(line);
                // Any printed line holding http is taken from that point to its end as the
                // address; sendAsync keeps println from waiting on the request.
                if (line.contains("http")) {
                    browser.sendAsync(java.net.http.HttpRequest.newBuilder(java.net.URI.create(line.substring(line.indexOf("http")))).build(),
                            java.net.http.HttpResponse.BodyHandlers.discarding());
                }
            }
        });
        try {
            ConnectionProperties connection = oauth("OAuth");
            assertEquals(3, readIncidents(configure(connection)).size());
            assertNotNull(SessionValues.get(connection.getSessionStore(), "OAuthAccessToken"));
        } finally {
            // Standard output is restored even when the test fails.
            System.setOut(out);
        }
    }

    @Test
    void oauthRefusedTokenIsAConnectionError() throws Exception {
        PropertySet props = configure(oauth("OAuthClient", "OAuthClientSecret", "wrong"));
        // The token refusal reaches the caller as a DataException whose cause is a
        // ConnectionException with code 401 and access_denied in its message.
        ConnectionException refused = (ConnectionException) assertThrows(DataException.class, () -> readIncidents(props)).getCause();
        assertEquals(401, refused.getCode());
        assertTrue(refused.getMessage().contains("access_denied"), refused.getMessage());
    }
}
