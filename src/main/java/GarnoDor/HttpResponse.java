package GarnoDor;

import java.util.Hashtable;

/**
 * The answer to a request, which building it sends.
 */
public class HttpResponse {
    private final java.net.http.HttpResponse<String> response;

    public HttpResponse(HttpRequest request) throws ConnectionException {
        // The request is sent here, once; every getter reads this same answer.
        this.response = request.execute();
    }

    public int getStatus() {
        return response.statusCode();
    }

    public String getBody() {
        return response.body();
    }

    public String getHeader(String name) {
        return response.headers().firstValue(name).orElse(null);
    }

    /** The cookies the answer sets: name to the rest of the Set-Cookie text after "name=". */
    public Hashtable<String, String> getCookies() {
        Hashtable<String, String> cookies = new Hashtable<>();
        for (String header : response.headers().allValues("Set-Cookie")) {
            int eq = header.indexOf('=');
            if (eq > 0) {
                // Example: "sid=abc; Path=/" gives sid mapped to "abc; Path=/". A header starting
                // with '=' is skipped, and a repeated name keeps its last value.
                cookies.put(header.substring(0, eq).trim(), header.substring(eq + 1));
            }
        }
        return cookies;
    }
}
