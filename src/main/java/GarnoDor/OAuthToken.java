/*
 * Gets an OAuth access token for a request's property set and caches it. get checks the scheme,
 * then, holding the session store's lock, returns the stored token or calls request. request
 * builds a form body for the grant named by grant_type, with assertion signing a JWT or signIn
 * running a local redirect server, posts it to access_token_url and takes access_token from the
 * JSON answer. Later calls on the same store read the stored value instead of asking again.
 */
package GarnoDor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import java.awt.Desktop;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The access token of a connection that AuthSetup configured for OAuth: asked for once at
 * access_token_url with the grant its properties name, and kept in the connection's session store.
 * The password and client grants send the credentials, JWT (no grant type) a signed assertion, and
 * the code grant (CODE) has a person sign in at authorize_url in a browser, whose redirect comes
 * back to a port of 127.0.0.1.
 */
public final class OAuthToken {
    /**
     * The authscheme values that need a token; any other value makes get return null without a
     * request.
     */
    private static final String[] SCHEMES = {"OAuth", "OAuthPassword", "OAuthClient", "OAuthJWT", "AzureAD"};
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private OAuthToken() {
    }

    /** The connection's access token, asked for on first use; null when no OAuth scheme is set. */
    public static String get(PropertySet props) throws ConnectionException {
        if (!TextUtil.isOneOf(SCHEMES, props.getProperty("authscheme"), true)) {
            return null;
        }
        SessionStore store = props.getSessionStore();
        // Locking the store means two threads sharing it send one request: the second waits and
        // then reads the first's token. A request that throws stores nothing, so the next call
        // tries again.
        synchronized (store) {
            String token = (String) SessionValues.get(store, "OAuthAccessToken");
            if (token == null) {
                token = request(props);
                SessionValues.put(store, "OAuthAccessToken", token);
            }
            return token;
        }
    }

    private static String request(PropertySet props) throws ConnectionException {
        String grant = TextUtil.orDefault(props.getProperty("grant_type"), "");
        Map<String, String> form = new LinkedHashMap<>();
        // Grant names are compared ignoring case, so Client selects client_credentials; an empty
        // or unknown grant_type falls through to the JWT assertion.
        if (TextUtil.equalsIgnoreCase(grant, "password")) {
            form.put("grant_type", "password");
            form.put("username", props.getProperty("Username"));
            form.put("password", props.getProperty("password"));
        } else if (TextUtil.equalsIgnoreCase(grant, "CLIENT")) {
            form.put("grant_type", "client_credentials");
        } else if (TextUtil.equalsIgnoreCase(grant, "CODE")) {
            signIn(props, form);
        } else {
            form.put("grant_type", "urn:ietf:params:oauth:grant-type:jwt-bearer");
            form.put("assertion", assertion(props));
        }
        // Added for every grant after the grant's own fields; the LinkedHashMap keeps that order
        // in the body.
        form.put("client_id", props.getProperty("client_id"));
        form.put("client_secret", props.getProperty("client_secret"));

        StringBuilder body = new StringBuilder();
        // Joins the fields as name=value with &, and a null value is sent empty: client grant with
        // client_id abc and no secret gives
        // grant_type=client_credentials&client_id=abc&client_secret=.
        form.forEach((name, value) -> body.append(body.length() == 0 ? "" : "&").append(name).append('=')
                .append(Strings.encode(TextUtil.orDefault(value, ""))));
        // The token request gets a fresh PropertySet, so none of the connection's own properties
        // go with it.
        HttpRequest request = new HttpRequest(new PropertySet(), null);
        request.setUrl(props.getProperty("access_token_url"));
        request.setMethod("POST");
        request.setBody(body.toString(), "application/x-www-form-urlencoded");
        String answer = new ResponseReader().readBody(new HttpResponse(request));
        try {
            // A missing access_token gives the empty string, and an answer that is not JSON
            // throws; both end at the throw below with the raw answer in its message.
            String token = MAPPER.readTree(answer).path("access_token").asText("");
            if (!token.isEmpty()) {
                return token;
            }
        } catch (IOException e) {
            // reported below
        }
        throw new ConnectionException(0, "The token service gave no access token: " + answer);
    }

    /** A JWT signed RS256 with the private key (PKCS#8, PEM) of the file that jwt_cert_store names. */
    private static String assertion(PropertySet props) throws ConnectionException {
        String clientId = props.getProperty("client_id");
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("iss", clientId);
        claims.put("aud", clientId);
        claims.put("sub", props.getProperty("jwt_subject"));
        // Expiry in Unix seconds, 300 seconds after now: at 1700000000000 ms it is 1700000300.
        claims.put("exp", System.currentTimeMillis() / 1000 + 300);
        // The random ID's claim is named jti unless JTIClaimName gives another name.
        claims.put(TextUtil.orDefault(props.getProperty("JTIClaimName"), "jti"), UUID.randomUUID().toString());
        // JWT segments use URL-safe base64 with no padding.
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String file = props.getProperty("jwt_cert_store");
        try {
            String signed = base64.encodeToString("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + base64.encodeToString(MAPPER.writeValueAsBytes(claims));
            // Removes the BEGIN and END lines and all whitespace, leaving the base64 body; the key
            // must be PKCS#8, since any other form fails in generatePrivate.
            String pem = Files.readString(Path.of(file)).replaceAll("-----[A-Z ]+-----|\\s", "");
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(signed.getBytes(StandardCharsets.UTF_8));
            // The signature over header.claims becomes the third segment of the token.
            return signed + "." + base64.encodeToString(signature.sign());
        } catch (IOException | java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw new ConnectionException(0, "The private key of " + file + " could not be used: " + e, e);
        }
    }

    /** Has a person sign in at authorize_url and puts the code that the redirect brings into form. */
    private static void signIn(PropertySet props, Map<String, String> form) throws ConnectionException {
        // A random state ties the redirect to this sign-in; the handler rejects a redirect
        // carrying any other state.
        String state = UUID.randomUUID().toString();
        CompletableFuture<String> code = new CompletableFuture<>();
        HttpServer server;
        try {
            // Port 0 has the system pick a free port, which is read back for the redirect address.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new ConnectionException(0, "No port could be opened for the sign-in's redirect: " + e, e);
        }
        String redirectUri = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The browser gets its page before the future is completed; only the first completion
        // counts, so later redirects cannot change the code.
        server.createContext("/", exchange -> {
            UrlBuilder redirect = new UrlBuilder(exchange.getRequestURI().toString());
            boolean signedIn = state.equals(redirect.getParam("state")) && !TextUtil.isEmpty(redirect.getParam("code"));
            byte[] page = (signedIn ? "Signed in. This window can be closed." : "The sign-in failed.").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(signedIn ? 200 : 400, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            if (signedIn) {
                // The code is URL-decoded here and encoded again when the form body is built.
                code.complete(URLDecoder.decode(redirect.getParam("code"), StandardCharsets.UTF_8));
            } else {
                code.completeExceptionally(new ConnectionException(0, "The sign-in came back without a code for this request: " + redirect));
            }
        });
        server.start();
        try {
            String url = props.getProperty("authorize_url");
            String address = url + (url.contains("?") ? "&" : "?") + "response_type=code&client_id="
                    + Strings.encode(TextUtil.orDefault(props.getProperty("client_id"), "")) + "&redirect_uri=" + Strings.encode(redirectUri)
                    + "&state=" + state;
            openBrowser(address);
            form.put("grant_type", "authorization_code");
            // Waits at most five minutes; redirect_uri is sent again, matching the one in the
            // sign-in address, as the code grant requires.
            form.put("code", code.get(5, TimeUnit.MINUTES));
            form.put("redirect_uri", redirectUri);
        } catch (ExecutionException e) {
            // The handler fails the future only with a ConnectionException, so this cast holds.
            throw (ConnectionException) e.getCause();
        } catch (TimeoutException | InterruptedException e) {
            throw new ConnectionException(0, "No sign-in came back in time.", e);
        } finally {
            // Stops the server at once on every outcome, a timeout included.
            server.stop(0);
        }
    }

    /** Opens the address in the desktop browser, or writes it out for the person to open. */
    private static void openBrowser(String address) {
        try {
            // Without desktop browse support, or when browsing fails, the address is printed
            // instead.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI.create(address));
                return;
            }
        } catch (IOException | UnsupportedOperationException e) {
            // written out below
        }
        System.out.println("Open this address in a browser to sign in: " + address);
    }
}
