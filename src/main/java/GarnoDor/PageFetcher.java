package GarnoDor;

import java.net.http.HttpTimeoutException;
import java.util.List;

/**
 * Reads one page: sends the request's url with its credentials, reads the records under its
 * repeatelementxpath and hands each to the listener (and to the writer as its current record),
 * and keeps the full count the answer gives in X-Total-Count. A failure comes as a
 * ChainedServiceException whose error info tells its kind. The request's elementname# and
 * elementpath# (and aggregatename#, aggregatepath#) name one more value each record gets.
 */
public class PageFetcher {
    private final ResultWriter writer;
    private final PropertySet request;
    private final RecordListener listener;
    private int total;

    public PageFetcher(ResultWriter writer, PropertySet request, RecordListener listener) {
        this.writer = writer;
        this.request = request;
        this.listener = listener;
    }

    public void fetch() throws MetadataException {
        String url = request.getParam("url");
        HttpRequest http = new HttpRequest(request, null);
        http.setUrl(url);
        http.setMethod(Strings.orDefault(request.getParam("requesttype"), "get"));
        HttpResponse response;
        try {
            response = new HttpResponse(http);
        } catch (ConnectionException e) {
            // A timeout is told apart from other connection failures by the cause of the
            // ConnectionException.
            Exception cause = e.getCause() instanceof HttpTimeoutException ? new RequestTimeoutException(e.getMessage(), e) : new ConnectionFailureException(e.getMessage(), e);
            throw ChainedServiceException.wrap(cause, new ErrorEntry.Builder(ErrorType.CONNECTION, 0, e.getMessage()).value("url", url));
        }
        int status = response.getStatus();
        // Any status outside 200..299 fails, and 401 and 403 become authorization failures.
        if (status / 100 != 2) {
            Exception cause = status == 401 || status == 403 ? new AuthorizationException("HTTP " + status) : new HttpErrorException(status, "HTTP " + status, response.getBody());
            throw ChainedServiceException.wrap(cause, new ErrorEntry.Builder(ErrorType.HTTP, status, "The instance answered HTTP " + status + ": "
                    + response.getBody()).nativeCode(status).value("url", url));
        }
        JsonRecordParser parser = new JsonRecordParser(null, true);
        // Records are read from /json/result unless repeatelementxpath names another path.
        parser.paths.add(Strings.orDefault(request.getParam("repeatelementxpath"), "/json/result"));
        List<Record> records;
        try {
            records = parser.read(response.getBody());
        } catch (DataException e) {
            throw ChainedServiceException.wrap(e, new ErrorEntry.Builder(ErrorType.DATA, 0, e.getMessage()).value("url", url));
        }
        // The element and aggregate read paths, below the repeated element, give extra names.
        String repeat = Strings.orDefault(request.getParam("repeatelementxpath"), "/json/result") + "/";
        for (String kind : new String[] { "element", "aggregate" }) {
            String name = request.getParam(kind + "name#");
            String path = request.getParam(kind + "path#");
            // Nothing is added unless the name is set and the path lies under the repeated
            // element.
            for (Record record : Strings.isEmpty(name) || path == null || !path.startsWith(repeat) ? List.<Record>of() : records) {
                // The path below the element becomes a lower-case name joined by underscores, so
                // /json/result/stats/Count gives stats_count.
                record.setValue(name, record.getValue(path.substring(repeat.length()).replace('/', '_').toLowerCase()));
            }
        }
        String count = response.getHeader("X-Total-Count");
        // Without X-Total-Count the total is this page's own count; the int cast drops any
        // fraction.
        total = count == null ? records.size() : (int) Strings.parseDouble(count);
        for (Record record : records) {
            // The writer is optional; without one, only the listener sees each record.
            if (writer != null) {
                writer.setRecord(record);
            }
            listener.onRecord(record);
            if (writer != null) {
                // A record the listener did not write is not left for the writer's next row.
                writer.setRecord(new Record());
            }
        }
    }

    public int getTotal() {
        return total;
    }
}
