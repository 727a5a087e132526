/*
 * Builds and sends one request to the instance through the JDK HTTP client, and gives back the
 * answer with its body as text. setUrl, setMethod and setBody only store values. execute reads the
 * property set each time it runs, so the time-out, credentials, headers and cookies follow the
 * properties as they stand when the request is sent. Transport failures become a
 * ConnectionException with code 0. An answer is returned whatever its status.
 */
package GarnoDor;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * A request to the instance through the JDK's HTTP client, with the credentials of its property
 * set: the OAuth access token as Bearer where an OAuth scheme is set (see OAuthToken), else Basic
 * from user and password; the header:name/header:value pairs as headers and the
 * cookiename/cookievalue pairs as cookies; the time-out is the timeout property, in seconds (0:
 * none).
 */
public class HttpRequest {
    /**
     * Every request built without its own transport shares this client.
     */
    private static final HttpClient DEFAULT_CLIENT = HttpClient.newHttpClient();

    private final PropertySet props;
    private final HttpClient client;
    private String url;
    private String method = "GET";
    private String body;
    private String contentType;

    /** With no transport given, a client without a cookie store is used. */
    public HttpRequest(PropertySet props, HttpClient transport) {
        this.props = props;
        this.client = transport == null ? DEFAULT_CLIENT : transport;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        // Upper-cased, so "patch" and "PATCH" give the same method; a null method throws
        // NullPointerException.
        this.method = method.toUpperCase();
    }

    public void setBody(String body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    /**
     * setUrl must be called first, because URI.create throws on a null URL.
     */
    java.net.http.HttpResponse<String> execute() throws ConnectionException {
        java.net.http.HttpRequest.Builder builder = java.net.http.HttpRequest.newBuilder(URI.create(url))
                .method(method, body == null ? java.net.http.HttpRequest.BodyPublishers.noBody()
                        : java.net.http.HttpRequest.BodyPublishers.ofString(body));
        // The cast to long drops any fraction, so a time-out of 0.5 becomes 0 and no time-out is
        // set at all.
        long timeout = (long) Strings.parseDouble(TextUtil.orDefault(props.getProperty("timeout"), "60"));
        if (timeout > 0) {
            builder.timeout(Duration.ofSeconds(timeout));
        }
        builder.header("Accept", "application/json");
        if (contentType != null) {
            builder.header("Content-Type", contentType);
        }
        String user = props.getProperty("user");
        String password = props.getProperty("password");
        // An OAuth token takes precedence; Basic is sent only when user and password are both
        // non-empty, and otherwise no Authorization header is added.
        String token = OAuthToken.get(props);
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        } else if (!Strings.isEmpty(user) && !Strings.isEmpty(password)) {
            builder.header("Authorization", "Basic " + Base64.getEncoder()
                    .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        }
        List<String> names = props.getValues("header:name");
        List<String> values = props.getValues("header:value");
        // Names and values pair by position. Extra entries on the longer list are ignored, and a
        // pair with a null side is skipped.
        for (int i = 0; i < names.size() && i < values.size(); i++) {
            if (names.get(i) != null && values.get(i) != null) {
                builder.header(names.get(i), values.get(i));
            }
        }
        List<String> cookies = new ArrayList<>();
        names = props.getValues("cookiename");
        values = props.getValues("cookievalue");
        // Cookies also pair by position and are joined into one Cookie header, for example "a=1;
        // b=2".
        for (int i = 0; i < names.size() && i < values.size(); i++) {
            cookies.add(names.get(i) + "=" + values.get(i));
        }
        if (!cookies.isEmpty()) {
            builder.header("Cookie", String.join("; ", cookies));
        }
        try {
            return client.send(builder.build(), BodyHandlers.ofString());
        } catch (IOException e) {
            throw new ConnectionException(0, "The request to " + url + " failed: " + e, e);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so that callers can still see the interruption.
            Thread.currentThread().interrupt();
            throw new ConnectionException(0, "The request to " + url + " was interrupted.", e);
        }
    }
}
