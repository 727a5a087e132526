/*
 * Serves canned records over HTTP on the local host so client code can run against something
 * shaped like a ServiceNow instance. Sign-ins, sessions, tokens and codes live only in memory and
 * are never expired. PATCH changes records only in memory, and the data file is never written
 * back.
 */
package GarnoDor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a ServiceNow instance, which can't be had here: an HTTP server on 127.0.0.1 that
 * serves the records of a JSON data file (stubs/instance-data.json) through the table API, the
 * stats API and the service catalog items API (the "items" table), a plain stand-in of the SSO
 * sign-in service, and OAuth: /oauth_token.do answers the password, client credentials, JWT bearer
 * and authorization code grants of the data file's oauth_clients, and /oauth_auth.do stands in for
 * the sign-in page, with no person there: it redirects at once with a fresh code. It serves what
 * this project asks for and no more.
 * A reference field is kept in the data as {"value", "table", "display_value"}.
 * Start it with: mvn -q compile exec:java -Dexec.mainClass=GarnoDor.InstanceServer -Dexec.args="PORT [DATA_FILE]"
 */
public class InstanceServer {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    private final JsonNode data;
    private final Map<String, String> signedIn = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Boolean> busyPages = new ConcurrentHashMap<>();
    /**
     * Tokens stay valid for the life of the server, although token() reports expires_in 1800,
     * while an instance refuses a token once that time has passed.
     */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    private InstanceServer(int port, Path dataFile) throws IOException {
        data = MAPPER.readTree(dataFile.toFile());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a port (0: any free one) with a data file. */
    public static InstanceServer start(int port, Path dataFile) throws IOException {
        return new InstanceServer(port, dataFile);
    }

    public static void main(String[] args) throws IOException {
        InstanceServer s = start(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "stubs/instance-data.json"));
        System.out.println("Instance stand-in at " + s.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers the next read of a table's page at this offset with 503, as a busy instance does. */
    public void failOnce(String table, int offset) {
        busyPages.put(table + "@" + offset, true);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (path.equals("/sso/login")) {
                signIn(ex);
            } else if (path.equals("/oauth_token.do")) {
                token(ex);
            } else if (path.equals("/oauth_auth.do")) {
                authorize(ex, query);
            } else if (!authorized(ex)) {
                send(ex, 401, "{\"error\":{\"message\":\"User Not Authenticated\"}}");
            } else if (path.equals("/navpage.do")) {
                navPage(ex);
            } else if (path.startsWith("/api/now/v1/table/") && !mayUse(ex, path.substring(18).split("/")[0])) {
                send(ex, 403, "{\"error\":{\"message\":\"User Not Authorized\"}}");
            } else if (path.startsWith("/api/now/v1/table/") && ex.getRequestMethod().equals("PATCH")) {
                patch(ex, path.substring("/api/now/v1/table/".length()));
            } else if (path.startsWith("/api/now/v1/table/")) {
                list(ex, path.substring("/api/now/v1/table/".length()), query);
            } else if (path.startsWith("/api/now/v1/stats/")) {
                stats(ex, path.substring("/api/now/v1/stats/".length()), query);
            } else if (path.equals("/api/sn_sc/servicecatalog/items")) {
                list(ex, "items", query);
            } else {
                send(ex, 400, "{\"error\":{\"message\":\"Invalid URL\"}}");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"error\":{\"message\":" + MAPPER.writeValueAsString(String.valueOf(e)) + "}}");
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static Map<String, String> cookies(HttpExchange ex) {
        Map<String, String> cookies = new HashMap<>();
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return cookies;
    }

    private JsonNode user(String user, String password) {
        JsonNode named = user(user);
        return named != null && named.path("password").asText().equals(password) ? named : null;
    }

    private JsonNode user(String name) {
        for (JsonNode u : data.path("users")) {
            if (u.path("user_name").asText().equals(name)) {
                return u;
            }
        }
        return null;
    }

    private boolean validUser(String user, String password) {
        return user(user, password) != null;
    }

    /** A Basic or Bearer user with a "tables" list may read and change only those tables. */
    private boolean mayUse(HttpExchange ex, String table) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonNode user = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String[] userPass = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            user = user(userPass[0], userPass[1]);
        } else if (auth != null && auth.startsWith("Bearer ")) {
            user = user(tokens.get(auth.substring(7)));
        }
        JsonNode tables = user == null ? null : user.path("tables");
        return tables == null || !tables.isArray() || tables.toString().contains("\"" + table + "\"");
    }

    /** Issues a token for the user a grant acts for, once its client and proof are checked. */
    private void token(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonNode client = null;
        for (JsonNode c : data.path("oauth_clients")) {
            if (c.path("client_id").asText().equals(form.get("client_id")) && c.path("client_secret").asText().equals(form.get("client_secret"))) {
                client = c;
            }
        }
        String grant = form.getOrDefault("grant_type", "");
        String user = null;
        if (client == null) {
            // an unknown client or a wrong secret is refused below
        } else if (grant.equals("password") && validUser(form.get("username"), form.get("password"))) {
            user = form.get("username");
        } else if (grant.equals("client_credentials")) {
            user = client.path("user").asText();
        } else if (grant.equals("authorization_code")
                && (client.path("client_id").asText() + " " + form.get("redirect_uri")).equals(codes.remove(String.valueOf(form.get("code"))))) {
            user = client.path("user").asText();
        } else if (grant.equals("urn:ietf:params:oauth:grant-type:jwt-bearer")) {
            user = jwtSubject(client, String.valueOf(form.get("assertion")));
        }
        if (user == null) {
            send(ex, 401, "{\"error\":\"access_denied\",\"error_description\":\"The client or its grant was refused\"}");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        send(ex, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":1800}");
    }

    /** The subject of a JWT signed RS256 with the client's key, for this client, not expired, naming a user. */
    private String jwtSubject(JsonNode client, String assertion) {
        try {
            String[] parts = assertion.split("\\.");
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(client.path("public_key").asText()))));
            signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            JsonNode claims = MAPPER.readTree(Base64.getUrlDecoder().decode(parts[1]));
            String subject = claims.path("sub").asText();
            boolean valid = signature.verify(Base64.getUrlDecoder().decode(parts[2]))
                    && claims.path("aud").asText().equals(client.path("client_id").asText())
                    && claims.path("exp").asLong() > System.currentTimeMillis() / 1000
                    && user(subject) != null;
            return valid ? subject : null;
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /** The sign-in page, with no person there: redirects at once to redirect_uri with a fresh code. */
    private void authorize(HttpExchange ex, Map<String, String> query) throws IOException {
        String redirect = query.get("redirect_uri");
        if (redirect == null || !"code".equals(query.get("response_type"))
                || !data.path("oauth_clients").findValuesAsText("client_id").contains(query.get("client_id"))) {
            send(ex, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, query.get("client_id") + " " + redirect);
        ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + "&state=" + URLEncoder.encode(query.getOrDefault("state", ""), StandardCharsets.UTF_8));
        send(ex, 302, "");
    }

    private boolean authorized(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            return tokens.containsKey(auth.substring(7));
        }
        if (auth != null && auth.startsWith("Basic ")) {
            String[] userPass = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            if (userPass.length == 2 && validUser(userPass[0], userPass[1])) {
                return true;
            }
        }
        Map<String, String> cookies = cookies(ex);
        String token = sessions.get(cookies.getOrDefault("JSESSIONID", ""));
        if (token != null && token.equals(ex.getRequestHeaders().getFirst("X-UserToken"))) {
            return true;
        }
        return ex.getRequestURI().getPath().equals("/navpage.do") && signedIn.containsKey(cookies.getOrDefault("glide_session_store", ""));
    }

    private void signIn(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!validUser(form.get("user"), form.get("password"))) {
            send(ex, 401, "{\"error\":{\"message\":\"Sign-in failed\"}}");
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        signedIn.put(id, form.get("user"));
        String expires = ZonedDateTime.now().plusHours(1).format(DateTimeFormatter.RFC_1123_DATE_TIME);
        ex.getResponseHeaders().add("Set-Cookie", "glide_session_store=" + id + "; Expires=" + expires + "; Path=/");
        send(ex, 200, "{\"result\":\"signed in\"}");
    }

    private void navPage(HttpExchange ex) throws IOException {
        String session = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, token);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        ex.getResponseHeaders().add("Set-Cookie", "glide_user_route=glide." + token);
        ex.getResponseHeaders().set("Content-Type", "text/html");
        send(ex, 200, "<html><script>var g_ck = '" + token + "';</script></html>");
    }

    private ArrayNode table(String name) {
        JsonNode table = data.path("tables").path(name);
        return table.isArray() ? (ArrayNode) table : MAPPER.createArrayNode();
    }

    private static String valueOf(JsonNode field) {
        JsonNode value = field.isObject() ? field.path("value") : field;
        return value.isMissingNode() || value.isNull() ? "" : value.asText();
    }

    /**
     * The records that match sysparm_query: queries joined by ^NQ (a record matches any of them),
     * each of terms joined by ^ (AND) and ^OR (OR, binding tighter), each FIELD=VALUE, FIELD!=VALUE
     * or FIELDINa,b.
     */
    private List<JsonNode> select(ArrayNode records, String encodedQuery) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode record : records) {
            boolean match = encodedQuery == null || encodedQuery.isEmpty();
            for (String query : match ? new String[0] : encodedQuery.split("\\^NQ")) {
                boolean all = true;
                for (String group : query.split("\\^(?!OR)")) {
                    all &= List.of(group.split("\\^OR")).stream().anyMatch(term -> matches(record, term));
                }
                match |= all;
            }
            if (match) {
                result.add(record);
            }
        }
        return result;
    }

    private static boolean matches(JsonNode record, String term) {
        int eq = term.indexOf('=');
        int in = term.indexOf("IN");
        if (eq > 0 && term.charAt(eq - 1) == '!') {
            return !valueOf(record.path(term.substring(0, eq - 1))).equalsIgnoreCase(term.substring(eq + 1));
        } else if (eq > 0) {
            return valueOf(record.path(term.substring(0, eq))).equalsIgnoreCase(term.substring(eq + 1));
        } else if (in > 0) {
            String value = valueOf(record.path(term.substring(0, in)));
            return List.of(term.substring(in + 2).split(",")).stream().anyMatch(value::equalsIgnoreCase);
        }
        // A term with neither = nor IN, such as fieldLIKEtext or ORDERBYfield, matches every
        // record here, while an instance filters or sorts by it. Records therefore come back in
        // data-file order.
        return true;
    }

    /**
     * A record as the table API gives it: sysparm_display_value false (values), true (display
     * values) or all (each field as value and display_value); a reference with its link unless
     * sysparm_exclude_reference_link is true.
     */
    private JsonNode render(JsonNode record, Map<String, String> query) {
        ObjectNode out = MAPPER.createObjectNode();
        String fields = query.get("sysparm_fields");
        List<String> wanted = fields == null || fields.isEmpty() ? null : List.of(fields.split(","));
        String mode = query.getOrDefault("sysparm_display_value", "false");
        boolean links = !"true".equals(query.get("sysparm_exclude_reference_link"));
        record.fields().forEachRemaining(field -> {
            if (wanted != null && !wanted.contains(field.getKey())) {
                return;
            }
            JsonNode value = field.getValue();
            String text = valueOf(value);
            String display = value.isObject() ? value.path("display_value").asText(text) : text;
            if (value.isObject() || mode.equals("all")) {
                ObjectNode object = MAPPER.createObjectNode();
                if (!mode.equals("false")) {
                    object.put("display_value", display);
                }
                if (value.isObject() && links) {
                    object.put("link", getUrl() + "/api/now/v1/table/" + value.path("table").asText() + "/" + text);
                }
                if (!mode.equals("true")) {
                    object.put("value", text);
                }
                out.set(field.getKey(), object);
            } else {
                out.put(field.getKey(), mode.equals("true") ? display : text);
            }
        });
        return out;
    }

    /** The count of the matching records, per value of sysparm_group_by when given. */
    private void stats(HttpExchange ex, String name, Map<String, String> query) throws IOException {
        List<JsonNode> records = select(table(name), query.get("sysparm_query"));
        String groupBy = query.get("sysparm_group_by");
        if (groupBy == null || groupBy.isEmpty()) {
            ObjectNode result = MAPPER.createObjectNode();
            result.putObject("stats").put("count", String.valueOf(records.size()));
            send(ex, 200, MAPPER.createObjectNode().set("result", result).toString());
            return;
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonNode record : records) {
            counts.merge(valueOf(record.path(groupBy)), 1, Integer::sum);
        }
        ArrayNode result = MAPPER.createArrayNode();
        counts.forEach((value, count) -> {
            ObjectNode group = result.addObject();
            group.putObject("stats").put("count", String.valueOf(count));
            group.putArray("groupby_fields").addObject().put("field", groupBy).put("value", value);
        });
        send(ex, 200, MAPPER.createObjectNode().set("result", result).toString());
    }

    private void list(HttpExchange ex, String name, Map<String, String> query) throws IOException {
        List<JsonNode> records = select(table(name), query.get("sysparm_query"));
        int offset = Integer.parseInt(query.getOrDefault("sysparm_offset", "0"));
        if (busyPages.remove(name + "@" + offset) != null) {
            send(ex, 503, "{\"error\":{\"message\":\"Service Unavailable\"}}");
            return;
        }
        int limit = Integer.parseInt(query.getOrDefault("sysparm_limit", "10000"));
        ArrayNode result = MAPPER.createArrayNode();
        for (int i = offset; i < records.size() && i < offset + limit; i++) {
            result.add(render(records.get(i), query));
        }
        // Only X-Total-Count is set, while an instance also sends a Link header with first, next
        // and last page URLs, so a client that follows Link finds no next page here.
        ex.getResponseHeaders().set("X-Total-Count", String.valueOf(records.size()));
        send(ex, 200, MAPPER.createObjectNode().set("result", result).toString());
    }

    private void patch(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/", 2);
        JsonNode body = MAPPER.readTree(ex.getRequestBody());
        for (JsonNode record : table(parts[0])) {
            if (parts.length == 2 && valueOf(record.path("sys_id")).equals(parts[1])) {
                body.fields().forEachRemaining(f -> ((ObjectNode) record).set(f.getKey(), f.getValue()));
                // The reply is rendered with an empty query, so sysparm_fields,
                // sysparm_display_value and sysparm_exclude_reference_link on a PATCH are ignored
                // here, unlike the table API. Every field of the body is stored as given, even one
                // the record did not have.
                send(ex, 200, MAPPER.createObjectNode().set("result", render(record, Map.of())).toString());
                return;
            }
        }
        send(ex, 404, "{\"error\":{\"message\":\"No Record found\"}}");
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "application/json");
        }
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
