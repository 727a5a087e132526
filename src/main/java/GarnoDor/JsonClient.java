package GarnoDor;

/**
 * Sends a JSON request to the instance with the credentials of the context's connection, and
 * hands the answer to a record parser; an answer other than 2xx fails with its status.
 */
public class JsonClient {
    private final ProductContext context;
    private final RecordParser parser;
    private String body;
    private String url;

    public JsonClient(ProductContext context, RecordParser parser) {
        this.context = context;
        this.parser = parser;
    }

    public void setRequest(String body, String url) {
        this.body = body;
        this.url = url;
    }

    public void execute(String method) throws DataException {
        // No transport is given, so the shared client without a cookie store is used.
        HttpRequest request = new HttpRequest(context.getConnection(), null);
        request.setUrl(url);
        request.setMethod(method);
        // Without a body, the request carries no content and no Content-Type.
        if (body != null) {
            request.setBody(body, "application/json");
        }
        try {
            HttpResponse response = new HttpResponse(request);
            parser.parse(new ResponseReader().readBody(response));
        } catch (ConnectionException e) {
            // A connection failure is raised as a DataException, keeping its message and cause.
            throw new DataException(e.getMessage(), e);
        }
    }
}
