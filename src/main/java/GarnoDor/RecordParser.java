package GarnoDor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the records an answer holds under its paths and hands each to the handler. A path is
 * written /json/NAME/..., the root being "json"; prepare checks the paths before a read.
 */
public abstract class RecordParser {
    public final List<String> paths = new ArrayList<>();

    protected final ProductContext context;
    protected RecordHandler handler;

    protected RecordParser(ProductContext context) {
        this.context = context;
    }

    public void setHandler(RecordHandler handler) {
        this.handler = handler;
    }

    public void prepare() throws DataException {
        // An empty list of paths passes.
        for (String path : paths) {
            // Only the prefix is checked, so /json itself and /json/a/b both pass.
            if (!path.startsWith("/json")) {
                throw new DataException("The path " + path + " does not start at /json.");
            }
        }
    }

    /** The records of an answer, in order. */
    public abstract List<Record> read(String text) throws DataException;

    public void parse(String text) throws DataException {
        // read runs in full before any record is handed on, so a read error leaves the handler
        // untouched.
        for (Record record : read(text)) {
            // Without a handler, the records are read and dropped.
            if (handler != null) {
                handler.onRecord(record);
            }
        }
    }
}
