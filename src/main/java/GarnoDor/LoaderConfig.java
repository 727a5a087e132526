package GarnoDor;

/**
 * What a load runs with: the context (connection settings, logger, dictionary), the request
 * parameters (the property set the connection setup filled, with the table named by tableName)
 * and the writer that takes the rows.
 */
public class LoaderConfig {
    private final LoaderContext context;
    private final PropertySet request;
    private final ResultWriter writer;

    public LoaderConfig(LoaderContext context, PropertySet request, ResultWriter writer) {
        this.context = context;
        this.request = request;
        this.writer = writer;
        writer.setConfig(this);
    }

    public LoaderContext getContext() {
        return context;
    }

    public PropertySet getRequest() {
        return request;
    }

    public ResultWriter getWriter() {
        return writer;
    }
}
