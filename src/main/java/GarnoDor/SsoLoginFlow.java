package GarnoDor;

import java.util.Hashtable;

/**
 * Signs in at the SSO sign-in service (SSOLoginUrl) with SSOUser and SSOPassword, through the
 * connection's HTTP client so its cookie manager keeps the session. The cookies the service sets
 * are kept in the session store under "Cookies", and startSSOFlow asks for the user token to be
 * fetched next.
 */
public class SsoLoginFlow {
    private final ConnectionProperties connection;
    private final PropertySet props;

    /**
     * The settings are not kept.
     */
    public SsoLoginFlow(RequestContext settings, ConnectionProperties connection, PropertySet props) {
        this.connection = connection;
        this.props = props;
    }

    public void run() throws ConnectionException {
        // A missing or empty URL fails before any request is made.
        if (TextUtil.isEmpty(props.getProperty("SSOLoginUrl"))) {
            throw ErrorFactory.create("Parameter {0} is required in the connection string", "SSOLoginUrl");
        }
        PropertySet form = new PropertySet();
        HttpRequest request = new HttpRequest(form, connection.getTransport());
        request.setUrl(props.getProperty("SSOLoginUrl"));
        request.setMethod("POST");
        // A missing user or password is sent as empty text. Both are URL-encoded into a form body.
        request.setBody("user=" + Strings.encode(TextUtil.orDefault(props.getProperty("SSOUser"), ""))
                + "&password=" + Strings.encode(TextUtil.orDefault(props.getProperty("SSOPassword"), "")),
                "application/x-www-form-urlencoded");
        HttpResponse response = new HttpResponse(request);
        new ResponseReader().readBody(response);
        Hashtable<String, String> cookies = response.getCookies();
        // Requests that follow find the cookies in the session store under "Cookies".
        ConnectionHelper.setSessionValue(connection.getSessionStore(), "Cookies", cookies);
        // Set last, so the flag is never set when the URL check fails.
        props.setProperty("startSSOFlow", "true");
    }
}
