/*
 * Reads the connection properties from the request context and turns them into runtime settings.
 * It first checks the GetColumnsMetadata choice and builds an https-prefixed instance URL, then
 * takes one of three credential paths. SSO schemes either reuse a preset session id and user
 * token, or run a login flow and then read the token and cookies from the session store. OAuth
 * schemes set a grant type and check the client settings they need, and every other scheme needs a
 * user name and password. All paths end by setting the table base URL and, unless authscheme is
 * AzureAD, the authorize and token URLs.
 */
package GarnoDor;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Configures authentication settings by resolving login credentials, selecting the appropriate
 * auth scheme (session/SSO, OAuth, or basic), and populating the runtime property set.
 */
public class AuthSetup {

    /**
     * Needs a ConnectionProperties object under the "connection" attribute. Defaults are applied
     * to props before any connection value is read.
     */
    public static void configure(RequestContext settings, PropertySet props) throws ConnectionException {
        ConnectionProperties connection = (ConnectionProperties) settings.getAttribute("connection");
        ConnectionHelper.applyDefaults(props, connection);

        String authScheme = connection.get("authscheme");
        // An absent value counts as OnStart; any value other than OnUse or OnStart, in any letter
        // case, is rejected, so "Always" throws.
        String getColumnsMetadata = TextUtil.orDefault(connection.get("GetColumnsMetadata"), "OnStart");
        if (!TextUtil.equalsIgnoreCase(getColumnsMetadata, "OnUse") && !TextUtil.equalsIgnoreCase(getColumnsMetadata, "OnStart")) {
            throw ErrorFactory.create("'{0}' is not a valid value for '{1}' connection property. Possible values include: {2}.", getColumnsMetadata, "GetColumnsMetadata", "OnUse, OnStart");
        }

        if (TextUtil.isEmpty(connection.get("url"))) {
            throw ErrorFactory.create("Parameter {0} is required in the connection string", "url");
        }
        String baseUrl = connection.get("url");
        if (!TextUtil.startsWith(baseUrl, "http://", true) && !TextUtil.startsWith(baseUrl, "https://", true)) {
            baseUrl = "https://" + baseUrl;
        }
        String finalBaseUrl = TextUtil.normalizeUrl(baseUrl, true);
        props.setProperty("InstanceUrl", finalBaseUrl);
        props.setProperty("authscheme", authScheme);

        // The four listed SSO schemes turn SSO on whatever usesso says. For other schemes the
        // usesso flag decides, and it is false when absent. The result is stored as the string
        // "true" or "false".
        boolean useSso = TextUtil.isOneOf(new String[]{"OneLogin", "OKTA", "ADFS", "PingFederate"}, authScheme, true);
        if (!useSso) {
            useSso = connection.getBoolean("usesso", false);
        }
        props.setProperty("usesso", useSso + "");

        if (useSso) {
            try {
                // The parsed SSOProperties pairs are written before the named SSO settings and
                // credentials. ACSUrl reuses the normalized instance URL.
                KeyValue[] additionalProps = ConnectionHelper.parseProperties(connection.get("SSOProperties"));
                for (KeyValue kv : additionalProps) {
                    props.setProperty(kv.key, kv.getValue());
                }
                props.setProperty("SSOProvider", connection.get("SSOProvider"));
                props.setProperty("SSOLoginUrl", connection.get("SSOLoginUrl"));
                props.setProperty("SSOUser", connection.get("SSOUser"));
                props.setProperty("SSOPassword", connection.get("SSOPassword"));
                props.setProperty("user", connection.get("user"));
                props.setProperty("password", connection.get("password"));
                props.setProperty("ACSUrl", finalBaseUrl);
            } catch (Exception e) {
                // ignored
            }

            // Appends the session cookie and token names to the masking lists. With no prior value
            // the result starts with a comma, for example ",JSESSIONID,X-UserToken".
            String sensitiveParams = TextUtil.orDefault(props.getProperty("sensitiveurlparams"), "");
            props.setProperty("sensitiveurlparams", sensitiveParams + ",JSESSIONID,X-UserToken");
            String sensitiveAttrs = TextUtil.orDefault(props.getProperty("sensitiveresponseattributes"), "");
            props.setProperty("sensitiveresponseattributes", sensitiveAttrs + ",JSESSIONID,g_ck");

            String jsessionId = connection.get("_jsessionid");
            String xUserToken = connection.get("_usertoken");

            // When both a preset session id and a user token are given, they are sent directly as
            // header and cookie and no login flow runs. If either one is empty, the SSO flow runs
            // instead.
            if (!TextUtil.isEmpty(jsessionId) && !TextUtil.isEmpty(xUserToken)) {
                props.addProperty("header:name", "X-UserToken");
                props.addProperty("header:value", xUserToken);
                props.addProperty("cookiename", "JSESSIONID");
                props.addProperty("cookievalue", jsessionId);
            } else {
                SessionStore sessionStore = connection.getSessionStore();
                SsoLoginFlow flow = new SsoLoginFlow(settings, connection, props);
                if (OktaSupport.usesOktaSession(connection)) {
                    props.setProperty("USE_OKTA_SESSION", "true");
                }
                flow.run();
                // If startSSOFlow reads true after the flow, the navigation page is fetched, which
                // puts the token and cookies into the session store read just below.
                if (TextUtil.toBoolean(props.getProperty("startSSOFlow"), false)) {
                    fetchSessionToken(connection, props);
                }
                String token = (String) SessionValues.get(sessionStore, "X-UserToken");
                props.addProperty("header:name", "X-UserToken");
                props.addProperty("header:value", token);
                // Only the glide_session_store cookie is inspected. Its "; "-separated parts are
                // scanned for the first one starting with Expires= in any case, and the text after
                // those 8 characters is saved, so "Expires=X" stores "X".
                Hashtable cookies = (Hashtable) SessionValues.get(sessionStore, "Cookies");
                String glideSession = (String) cookies.get("glide_session_store");
                if (glideSession != null) {
                    String[] parts = TextUtil.split(glideSession, "; ");
                    for (String part : parts) {
                        if (TextUtil.startsWith(part, "Expires=", true)) {
                            ConnectionHelper.setSessionValue(sessionStore, "SESSION_EXPIRES_AT", part.substring(8));
                            break;
                        }
                    }
                }
            }

        } else if (TextUtil.isOneOf(new String[]{"OAuth", "OAuthPassword", "OAuthClient", "OAuthJWT", "AzureAD"}, authScheme, true)) {
            // Each OAuth scheme maps to a grant type: OAuth and AzureAD use CODE, OAuthPassword
            // uses password, and OAuthClient uses CLIENT. OAuthJWT sets only the JTI claim name,
            // which defaults to jti.
            OAuthSettings.apply(connection, props);

            if (TextUtil.isOneOf(new String[]{"OAuth", "AzureAD"}, authScheme, true)) {
                props.setProperty("grant_type", "CODE");
            } else if (TextUtil.equalsIgnoreCase(authScheme, "OAuthPassword")) {
                props.setProperty("grant_type", "password");
            } else if (TextUtil.equalsIgnoreCase(authScheme, "OAuthClient")) {
                props.setProperty("grant_type", "CLIENT");
            } else if (TextUtil.equalsIgnoreCase(authScheme, "OAuthJWT")) {
                props.setProperty("JTIClaimName", TextUtil.orDefault(connection.get("JTIClaimName"), "jti"));
            }

            // For the password, client and JWT schemes, the client id and secret are checked in
            // props after OAuthSettings.apply has run. JWT also needs a certificate store and a
            // subject.
            if (TextUtil.isOneOf(new String[]{"OAuthPassword", "OAuthClient", "OAuthJWT"}, authScheme, true)) {
                if (TextUtil.isEmpty(props.getProperty("client_id"))) throw ErrorFactory.missingProperty("OAuthClientId", authScheme);
                if (TextUtil.isEmpty(props.getProperty("client_secret"))) throw ErrorFactory.missingProperty("OAuthClientSecret", authScheme);
                if (TextUtil.equalsIgnoreCase(authScheme, "OAuthJWT")) {
                    if (TextUtil.isEmpty(props.getProperty("jwt_cert_store"))) throw ErrorFactory.missingProperty("OAuthJwtCert", "OAuthJWT");
                    if (TextUtil.isEmpty(props.getProperty("jwt_subject"))) throw ErrorFactory.missingProperty("OAuthJWTSubject", "OAuthJWT");
                }
            }

            // JWT skips the grant check. Password grants need basic credentials, while CODE and
            // CLIENT grants reject any Username or password connection value and name the grant in
            // lower case in the error.
            if (!TextUtil.equalsIgnoreCase(authScheme, "OAuthJWT")) {
                if (TextUtil.equalsIgnoreCase(props.getProperty("grant_type"), "password")) {
                    applyBasicCredentials(props, connection);
                } else if (TextUtil.isOneOf(new String[]{"CODE", "CLIENT"}, props.getProperty("grant_type"), true)) {
                    if (!TextUtil.isEmpty(connection.get("Username")) || !TextUtil.isEmpty(connection.get("password"))) {
                        throw ErrorFactory.create("Username and Password connection properties are not allowed when using OAuthGrantType={0}.", TextUtil.toLowerCase(props.getProperty("grant_type")));
                    }
                } else {
                    throw ErrorFactory.configurationError("The only valid oauth grant type modes are 'code', 'password', and 'client'.");
                }
            }
        } else {
            applyBasicCredentials(props, connection);
        }

        // Runs for every scheme. The authorize and token URLs are left untouched when authscheme
        // is AzureAD.
        props.setProperty("BaseUrl", finalBaseUrl + "/api/now/v1/table/");
        if (!TextUtil.equalsIgnoreCase(authScheme, "AzureAD")) {
            props.setProperty("authorize_url", finalBaseUrl + "/oauth_auth.do");
            props.setProperty("access_token_url", finalBaseUrl + "/oauth_token.do");
        }
    }

    /**
     * Requires a password and at least one of user or Username. When both names are set, user
     * wins, and its value is written under both the Username and the user keys.
     */
    private static void applyBasicCredentials(PropertySet props, ConnectionProperties connection) throws ConnectionException {
        if ((TextUtil.isEmpty(connection.get("user")) && TextUtil.isEmpty(connection.get("Username")))
                || TextUtil.isEmpty(connection.get("password"))) {
            throw ErrorFactory.create("Username and Password must be provided to setup a connection.");
        }
        if (!TextUtil.isEmpty(connection.get("user"))) {
            props.setProperty("Username", connection.get("user"));
            props.setProperty("user", connection.get("user"));
        } else if (!TextUtil.isEmpty(connection.get("Username"))) {
            props.setProperty("Username", connection.get("Username"));
            props.setProperty("user", connection.get("Username"));
        }
        if (!TextUtil.isEmpty(connection.get("password"))) {
            props.setProperty("password", connection.get("password"));
        }
    }

    /**
     * Page markers that come just before the quoted token value; the first marker found in the
     * page is the one used.
     */
    private static final String[] CHALLENGE_MARKERS = new String[]{"var g_ck = '", "window.g_ck = '"};

    // loads the navigation page and extracts the user token and session cookies from it
    private static void fetchSessionToken(ConnectionProperties connection, PropertySet props) throws ConnectionException {
        // Expects a Cookies table already in the session store. Response cookies are added to it,
        // and it is then stored back.
        SessionStore sessionStore = connection.getSessionStore();
        Hashtable cookieStore = (Hashtable) SessionValues.get(sessionStore, "Cookies");
        HttpRequest req = new HttpRequest(props, connection.getTransport());
        req.setUrl(props.getProperty("InstanceUrl") + "/navpage.do");
        HttpResponse res = new HttpResponse(req);
        ResponseReader helper = new ResponseReader();
        String html = helper.readBody(res);
        String markerFound = "";
        for (String marker : CHALLENGE_MARKERS) {
            if (TextUtil.contains(html, marker, false)) {
                markerFound = marker;
                break;
            }
        }
        // If no marker appears in the page there is no token, and driver error 327685 is raised.
        if (TextUtil.isEmpty(markerFound)) {
            throw DriverErrors.create(327685, "Couldn't retrieve X-UserToken from ServiceNow!", new Object[0]);
        }
        // The token is the text between the marker and the next single quote, so a page holding
        // "var g_ck = 'abc';" yields abc.
        String startStr = html.substring(html.indexOf(markerFound) + markerFound.length());
        String xUserToken = startStr.substring(0, startStr.indexOf("'"));
        Hashtable headerCookies = res.getCookies();
        Enumeration cookieKeys = headerCookies.keys();
        while (cookieKeys.hasMoreElements()) {
            String name = (String) cookieKeys.nextElement();
            String val = (String) headerCookies.get(name);
            // Each response cookie becomes a name/value property pair for later requests, while
            // the cookie store keeps the full header value.
            props.addProperty("cookiename", name);
            // Keeps only the text before the first ";" of each cookie, or all of a bare cookie.
            props.addProperty("cookievalue", val.split(";", 2)[0]);
            cookieStore.put(name, val);
        }
        SessionValues.put(sessionStore, "X-UserToken", xUserToken);
        SessionValues.put(sessionStore, "Cookies", cookieStore);
    }
}
